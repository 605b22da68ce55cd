/*
 * Robolectric tests for the express flow: unpacking the bundled company list, picking a company on
 * the grid screen, and checking the tracking screen's steps, failure view and saved history.
 * Background loading is awaited with TestHost.await before any assertion. The helper track builds
 * a tracking screen and waits until its adapter exists and loading has ended. The helper failed
 * treats the error layout shown with the loading layout gone as a finished failure.
 */
package cn.ralvitor.epai.unit.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.manager.ZipExtractor;
import cn.ralvitor.epai.model.ExpressInfo;

@RunWith(RobolectricTestRunner.class)
public class ExpressTrackingTest {

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
	}

	@Test
	public void pickedCompanyShowsTheParcelStepsNewestFirst() throws Exception {
		// The picker reads its company list from the files unpacked into
		// StoragePaths.expressInfoDir, so unzipping has to come before the picker is built.
		ZipExtractor.unzip(RuntimeEnvironment.getApplication().getAssets().open("etouch_express.zip"),
				StoragePaths.expressInfoDir);
		final ScanExpressActivity picker = Robolectric.buildActivity(ScanExpressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScanExpressActivity.class).putExtra("code",
						"SF1234567890")).setup().get();
		// The grid adapter appears only after the list has loaded, so expressList is read only
		// after this wait.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return picker.gridAdapter != null;
			}
		});
		assertTrue(picker.expressList.size() > 9);
		// Grid rows hold section headings: row 0 carries the common-companies heading and row 3
		// the other-companies heading.
		assertEquals(picker.getString(R.string.common_express), heading(picker, 0));
		assertEquals(picker.getString(R.string.other_express), heading(picker, 3));
		int i = 0;
		// Finds the list index of the company code the tracking intent later uses.
		while (!"shunfeng".equals(((ExpressInfo) picker.expressList.get(i)).companyCode)) {
			i++;
		}
		int[] columns = { R.id.linearLayout_express1, R.id.linearLayout_express2, R.id.linearLayout_express3 };
		// The test maps list index i to row i / 3 and column i % 3; for example index 7 gives row
		// 2 and the third column, linearLayout_express3.
		picker.gridAdapter.getView(i / 3, null, picker.listView).findViewById(columns[i % 3]).performClick();
		// Picking a company finishes the picker, and the tracking screen's intent is then taken
		// from the picker's started activities.
		assertTrue(picker.isFinishing());

		final ShowExpressActivity tracking = track(shadowOf(picker).getNextStartedActivity());
		assertEquals(3, tracking.adapter.getCount());
		// Position 0 must hold the newest step, so the adapter lists steps newest first.
		View newest = tracking.adapter.getView(0, null, tracking.listView);
		assertEquals("2026-12-11 15:05:00", text(newest, R.id.textView_express_time));
		assertEquals("已签收，签收人：本人", text(newest, R.id.textView_express_detail));
		// The first history row must hold the tracked number in column 1 and the value 1 in column
		// 4.
		Cursor history = DatabaseManager.queryAllBarcodes();
		history.moveToFirst();
		assertEquals("SF1234567890", history.getString(1));
		assertEquals(1, history.getInt(4));
		history.close();
	}

	@Test
	public void unknownNumberShowsTheFailureView() throws Exception {
		final ShowExpressActivity tracking = Robolectric.buildActivity(ShowExpressActivity.class,
				trackingIntent("SF0000000000")).setup().get();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return failed(tracking);
			}
		});
		// On failure the list gets no header views.
		assertEquals(0, tracking.listView.getHeaderViewsCount());
	}

	@Test
	public void failedRefreshKeepsTheShownSteps() throws Exception {
		final ShowExpressActivity tracking = track(trackingIntent("SF1234567890"));
		// Swapping in a failing number after a good load makes the refresh fail while the adapter
		// still holds the three earlier steps.
		tracking.expressCode = "SF0000000000";
		tracking.findViewById(R.id.btn_refush).performClick();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return failed(tracking);
			}
		});
		// Measuring and laying out at 480 by 800 runs a layout pass after the failure, before the
		// count is checked.
		tracking.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		tracking.listView.layout(0, 0, 480, 800);
		assertEquals(3, tracking.adapter.getCount());
	}

	private static Intent trackingIntent(String number) {
		return new Intent(RuntimeEnvironment.getApplication(), ShowExpressActivity.class)
				.putExtra("companyCode", "shunfeng").putExtra("companyName", "顺丰速运")
				.putExtra("expressCode", number);
	}

	private static ShowExpressActivity track(Intent intent) throws Exception {
		final ShowExpressActivity tracking = Robolectric.buildActivity(ShowExpressActivity.class, intent).setup()
				.get();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// A non-null adapter alone is not enough: loading must also be false, so the fetch
				// has finished.
				return tracking.adapter != null && !tracking.loading;
			}
		});
		return tracking;
	}

	private static boolean failed(ShowExpressActivity tracking) {
		// Both conditions are required, so a failure view that appears while loading is still
		// shown does not count.
		return tracking.errorLayout.getVisibility() == View.VISIBLE
				&& tracking.loadingLayout.getVisibility() == View.GONE;
	}

	private static String heading(ScanExpressActivity picker, int row) {
		return text(picker.gridAdapter.getView(row, null, picker.listView), R.id.textView_top);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

}
