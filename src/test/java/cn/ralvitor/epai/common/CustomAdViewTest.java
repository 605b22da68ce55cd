/*
 * Drives a CustomAdView pager with synthetic touch swipes, then checks which page it settles on
 * and which page-change broadcasts it sends. Three equal-width child views are laid out in a
 * 300x100 box, so each page is 300 pixels wide, and the starting scroll of 300 shows page 1.
 */
package cn.ralvitor.epai.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomAdViewTest {

	/**
	 * Sends a down, a move and an up at y=10, ten milliseconds apart. It then idles the main
	 * looper so that any scroll or broadcast posted by the up runs before the caller asserts.
	 */
	private static void swipe(CustomAdView view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipePastAThirdMovesAPageAndBroadcastsIt() {
		Application app = RuntimeEnvironment.getApplication();
		CustomAdView pager = new CustomAdView(app, null);
		for (int i = 0; i < 3; i++) {
			pager.addView(new View(app));
		}
		pager.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		pager.layout(0, 0, 300, 100);
		assertEquals(300, pager.getScrollX());

		// A 70-pixel drag is under a third of the 300-pixel page (100), so currentPage stays 1 and
		// nothing is broadcast.
		swipe(pager, 250, 180); // less than a third: stays
		assertEquals(1, pager.currentPage);
		// A 200-pixel drag to the left is over 100, so the pager moves to page 2; the 200-pixel
		// drag back returns it to 1.
		swipe(pager, 250, 50); // two thirds to the left: next page
		assertEquals(2, pager.currentPage);
		swipe(pager, 50, 250); // back
		assertEquals(1, pager.currentPage);

		// Only the two page moves broadcast, both with the same action, in order with positions 2
		// and then 1.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(2, sent.size());
		assertEquals("cn.ralvitor.eCalender.AdView.CustomAdView_NowViewScreenChange", sent.get(0).getAction());
		assertEquals(2, sent.get(0).getIntExtra("position", -1));
		assertEquals(1, sent.get(1).getIntExtra("position", -1));
	}
}
