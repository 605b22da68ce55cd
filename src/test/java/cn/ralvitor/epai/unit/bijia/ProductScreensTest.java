/*
 * Opens ProductActivity, ProductDetialActivity and GoodsDetailedWebView under Robolectric against
 * the servers that TestHost.setUp starts. It checks what each screen shows and which screen or
 * intent each row and button leads to. Each test builds its activity from an Intent filled with
 * extras, waits with SearchActivityTest.await until the screen's worker threads have ended, and
 * then asserts on fields the activities expose to this package. The failure test routes the search
 * host to a dead port only while the activity starts, so the first load fails and the retry
 * succeeds.
 */
package cn.ralvitor.epai.unit.bijia;

import static cn.ralvitor.epai.unit.bijia.SearchActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.ProxySelector;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductItem2;

/** Price comparison, product detail and the in-app browser against the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	@Before
	public void setUp() {
		// Runs before every test, so each activity finds the servers up, storage mounted and a
		// Wi-Fi network active.
		TestHost.setUp();
		DatabaseManager.close(); // the app keeps one database open per process: start from this test's own
	}

	/**
	 * This condition holds at once, so await returns as soon as no app thread is alive and the
	 * main looper is idle, which is all these screens need.
	 */
	static final Callable<Boolean> SETTLED = new Callable<Boolean>() {
		public Boolean call() {
			return true;
		}
	};

	/**
	 * Reads the text of the TextView with this id under root. It throws ClassCastException if the
	 * id names another kind of view, and NullPointerException if no such view exists.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void productListsAllOffersAndOpensThem() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
				.putExtra("epid", "1001").putExtra("title", "星辰 X1 智能手机 全网通 128G");
		ProductActivity a = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
		await(SETTLED);
		assertEquals(View.GONE, a.messageFrame.getVisibility());
		assertEquals("星辰 X1 智能手机 全网通 128G", a.nameView.getText().toString());
		assertEquals("￥1299.00元", a.priceView.getText().toString());
		assertEquals("同款比价(约16个商家)", a.aboutView.getText().toString());
		// both pages of offers, with their thumbnails and the header picture
		assertEquals(16, a.productAdapter.getCount());
		// With all 16 offers from both pages loaded, the list carries no footer row.
		assertEquals(0, a.listView.getFooterViewsCount());
		assertNotNull(((ProductItem2) a.productAdapter.getItem(15)).bitmap);
		assertNotNull(a.picBitmap);
		// an offer opens its link in the browser
		shadowOf(a.listView).performItemClick(1);
		// Clicking list position 1 opens adapter item 0, and the started intent carries that
		// offer's link and price.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailedWebView.class.getName(), started.getComponent().getClassName());
		assertEquals(((ProductItem2) a.productAdapter.getItem(0)).linkUrl, started.getStringExtra("linkUrl"));
		assertEquals("1249.00", started.getStringExtra("price"));
		// the header opens the detail card
		a.findViewById(R.id.frameLayout1).performClick();
		// getNextStartedActivity hands out intents in the order they were started, so this one
		// comes from the header click, not the offer click.
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetialActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("颜色:黑色;网络:全网通;电池:5000mAh", started.getStringExtra("note"));
		assertEquals("1001", started.getStringExtra("epid"));
		// On this screen button1 adds the product to favourites and shows a success toast, and
		// button2 finishes the activity.
		a.findViewById(R.id.button1).performClick();
		assertEquals("加入收藏成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.button2).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void productFailureShowsRetryAndRetryLoads() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
				.putExtra("epid", "1002").putExtra("title", "青禾 Note 8 手机 双卡双待");
		// The search host is unreachable only while the activity is built and its first load
		// settles. The finally block restores the default selector even if that step throws, so
		// the retry below and later tests reach the server again.
		ProxySelector original = SearchActivityTest.takeSearchHostDown();
		ProductActivity a;
		try {
			a = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
			await(SETTLED);
		} finally {
			ProxySelector.setDefault(original);
		}
		assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
		assertTrue(a.findViewById(R.id.button_retry).isShown());
		a.findViewById(R.id.button_retry).performClick();
		await(SETTLED);
		assertEquals(View.GONE, a.messageFrame.getVisibility());
		// The retry loads epid 1002, which has 4 offers.
		assertEquals(4, a.productAdapter.getCount());
	}

	@Test
	public void detailCardShowsPictureAndNoteAndSavesFavourite() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetialActivity.class)
				.putExtra("title", "星辰 X1").putExtra("price", "1299.00").putExtra("epid", "1001")
				.putExtra("pic", "http://img.example/img/blue.png_b.jpg").putExtra("note", "颜色:黑色;网络:全网通");
		// Everything the card shows comes from its extras: the price formatted as ￥…元, and the
		// note split at its semicolons onto separate lines.
		ProductDetialActivity a = Robolectric.buildActivity(ProductDetialActivity.class, intent).setup().get();
		await(SETTLED);
		assertEquals("￥1299.00元", text(a.getWindow().getDecorView(), R.id.textView_price));
		assertEquals("颜色:黑色\n网络:全网通", text(a.getWindow().getDecorView(), R.id.textView1));
		// The picture counts as loaded once the ImageView holds a BitmapDrawable with a bitmap. If
		// it is any other drawable, the cast fails the test.
		assertNotNull(((BitmapDrawable) a.productImage.getDrawable()).getBitmap());
		a.findViewById(R.id.button1).performClick();
		assertEquals("加入收藏成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.button2).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void browserLoadsTheLinkAsksBeforeApkAndSavesFavourite() throws Exception {
		String link = "http://item.taobao.com/item.htm?id=1001000002";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailedWebView.class)
				.putExtra("linkUrl", link).putExtra("title", "星辰 X1");
		GoodsDetailedWebView a = Robolectric.buildActivity(GoodsDetailedWebView.class, intent).setup().get();
		await(SETTLED);
		String loaded = shadowOf(a.webView).getLastLoadedUrl();
		// The loaded URL is the link with a sid parameter appended plus a ttid parameter, so only
		// the prefix and the ttid part are checked.
		assertTrue(loaded, loaded.startsWith(link + "&sid=") && loaded.contains("&ttid=YOUR_APP_ID"));
		// a link to a package asks first, then leaves for the outside viewer
		shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView,
				"http://marketing.example/download/epai-2.apk");
		// An .apk link makes the client show a confirmation dialog. Pressing its positive button
		// and idling lets the activity start an ACTION_VIEW intent for that URL.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://marketing.example/download/epai-2.apk", started.getDataString());
		// The ids swap roles on this screen: button2 saves the favourite and button1 closes it.
		a.findViewById(R.id.button2).performClick();
		assertEquals("加入收藏成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());
	}
}
