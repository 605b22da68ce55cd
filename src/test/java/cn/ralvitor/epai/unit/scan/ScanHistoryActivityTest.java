/*
 * Robolectric tests of ScanHistoryActivity. setUp empties the barcode table and inserts five scans
 * of three kinds with rising times. open() builds the activity and waits until its list adapter is
 * filled. Each test then drives the list with clicks, long clicks or the clean button. click()
 * returns the intent of the activity a tap started. confirm() presses the positive button of the
 * newest alert dialog and drains the main looper. Each test checks both the activity's fields and
 * the rows left in the database.
 */
package cn.ralvitor.epai.unit.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductItem;
import cn.ralvitor.epai.model.ProductQuery;
import cn.ralvitor.epai.unit.bijia.GoodsDetailedWebView;
import cn.ralvitor.epai.unit.bijia.ProductActivity;
import cn.ralvitor.epai.unit.bijia.SearchActivity;
import cn.ralvitor.epai.unit.express.ShowExpressActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanHistoryActivityTest {

	@Before
	public void setUp() {
		TestHost.setUp();
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		DatabaseManager.clearBarcodes();
		// The list is ordered by the time field, newest first. So the plain text at time 5 lands
		// at position 0 and this barcode, at time 1, at position 4, which is the position mapping
		// every test relies on.
		record(0, "6901234567892", "某品牌饼干", "1001", 1);
		// A kind-0 record with empty data; the first test expects it to open a keyword search
		// instead of a product page.
		record(0, "手机", "手机", "", 2);
		record(1, "SF1234567890", "顺丰速运", "shunfeng", 3);
		record(2, "http://www.example.com/a", "", "", 4);
		record(2, "扫到的文字", "", "", 5);
	}

	@Test
	public void listsNewestFirstAndOpensEachKind() throws Exception {
		ScanHistoryActivity history = open();
		assertEquals("扫到的文字", ((ProductItem) history.historyItems.get(0)).code);

		// Position 4 is the oldest record, whose data field 1001 must arrive as the epid extra.
		Intent product = click(history, 4);
		assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1001", product.getStringExtra("epid"));
		Intent search = click(history, 3);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("手机", ((ProductQuery) search.getSerializableExtra("productbean")).getKeyword());
		Intent parcel = click(history, 2);
		assertEquals(ShowExpressActivity.class.getName(), parcel.getComponent().getClassName());
		assertEquals("shunfeng", parcel.getStringExtra("companyCode"));
		assertEquals("SF1234567890", parcel.getStringExtra("expressCode"));
		Intent link = click(history, 1);
		assertEquals(GoodsDetailedWebView.class.getName(), link.getComponent().getClassName());
		assertEquals("http://www.example.com/a", link.getStringExtra("linkUrl"));

		// Plain text starts no activity; it shows a dialog whose copy icon puts the scanned code
		// on the clipboard.
		click(history, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.imageView_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("扫到的文字", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void deletingOneRowLeavesTheOthers() throws Exception {
		ScanHistoryActivity history = open();
		// Position 2 is the parcel SF1234567890 (time 3). The long click only asks, so nothing is
		// removed until confirm() presses OK.
		history.historyList.getOnItemLongClickListener().onItemLongClick(history.historyList, null, 2, 2);
		confirm();
		assertEquals(4, history.historyItems.size());
		Cursor rows = DatabaseManager.queryAllBarcodes();
		assertEquals(4, rows.getCount());
		while (rows.moveToNext()) {
			// Column 1 of a barcode row is read as the scanned code; no remaining row may hold the
			// deleted parcel number.
			assertTrue(!"SF1234567890".equals(rows.getString(1)));
		}
		rows.close();
	}

	@Test
	public void cleanEmptiesTheListAfterAsking() throws Exception {
		ScanHistoryActivity history = open();
		history.findViewById(R.id.button_clean).performClick();
		confirm();
		// With every row gone, the activity hides the list and shows its error layout instead.
		assertEquals(View.VISIBLE, history.errorLayout.getVisibility());
		assertEquals(View.GONE, history.historyList.getVisibility());
		Cursor rows = DatabaseManager.queryAllBarcodes();
		assertEquals(0, rows.getCount());
		rows.close();
	}

	private static void record(int kind, String code, String name, String data, long time) {
		ProductItem item = new ProductItem();
		item.kind = kind;
		item.code = code;
		item.title = name;
		item.data = data;
		item.updateTime = time;
		DatabaseManager.insertBarcode(item);
	}

	private static ScanHistoryActivity open() throws Exception {
		// setup() runs create, start and resume, but the adapter is set later. The loop sleeps 20
		// ms and drains the main looper up to 500 times, about ten seconds, before giving up.
		final ScanHistoryActivity history = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
		for (int i = 0; i < 500 && history.adapter == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// All five records from setUp must be listed before a test goes on.
		assertEquals(5, history.adapter.getCount());
		return history;
	}

	private static Intent click(ScanHistoryActivity history, int position) {
		// A null view with the position as the id imitates a tap; getNextStartedActivity gives
		// null when the tap started nothing.
		history.historyList.performItemClick(null, position, position);
		return shadowOf(history).getNextStartedActivity();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button posted, so the list and the database are updated before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
