/*
 * Exercises SearchActivity against the search service that TestHost.setUp starts. It covers
 * results and row clicks, sort toggles with paging, keyword history, retry after a failed request,
 * a second query delivered to the running single-top screen, and a picture download in ImageLoader
 * that breaks off. await and takeSearchHostDown are package helpers that ProductScreensTest also
 * uses. Most tests pass the built activity to searchDone, which waits until no app-class thread is
 * alive, the main looper is idle, and the screen shows either results or its error layout.
 */
package cn.ralvitor.epai.unit.bijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.common.ImageLoader;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.GoodsItem;
import cn.ralvitor.epai.model.ProductQuery;

/** The search screen against the stand-in search service ("手机": 31 results, 3 pages of 12). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, so each screen finds the servers up, storage mounted and a Wi-Fi
		// network active.
		TestHost.setUp();
		DatabaseManager.close(); // the app keeps one database open per process: start from this test's own
	}

	/**
	 * Builds the intent the screen reads its query from: a ProductQuery with only the keyword set,
	 * stored under the extra "productbean".
	 */
	static Intent query(String keyword) {
		ProductQuery query = new ProductQuery();
		query.setKeyword(keyword);
		return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("productbean", query);
	}

	/**
	 * Runs the main looper until cond holds, the screen's own threads have ended and the messages
	 * they sent have been handled (a handled message may start the next thread).
	 */
	static void await(Callable<Boolean> cond) throws Exception {
		// Each round advances the main looper's clock by 20 ms and runs the messages that fall
		// due. It then really sleeps 20 ms so worker threads make progress. 500 rounds give at
		// least ten seconds of real sleep before the AssertionError.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// All three checks must pass in the same round. A message handled during the idle can
			// start a new thread, so a condition met while a thread is still alive could still
			// change.
			if (!appThreadsAlive() && shadowOf(Looper.getMainLooper()).isIdle() && cond.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Only threads whose own class is in the cn.ralvitor. packages count. A plain Thread running
	 * an app Runnable, pool threads and the test's own threads are all ignored.
	 */
	static boolean appThreadsAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getName().startsWith("cn.ralvitor."))
				return true;
		return false;
	}

	/**
	 * The screen is done when its loading frame is gone or its error layout is visible. It returns
	 * the same activity, so it can wrap buildActivity(...).get().
	 */
	static SearchActivity searchDone(final SearchActivity a) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.messageFrame.getVisibility() == View.GONE || a.errorLayout.getVisibility() == View.VISIBLE;
			}
		});
		return a;
	}

	/**
	 * Reads goodsAdapter rather than the ListView, so the list holds only result rows, with no
	 * header or footer.
	 */
	static List<GoodsItem> rows(SearchActivity a) {
		List<GoodsItem> rows = new ArrayList<GoodsItem>();
		for (int i = 0; i < a.goodsAdapter.getCount(); i++)
			rows.add((GoodsItem) a.goodsAdapter.getItem(i));
		return rows;
	}

	/** Scrolls the list to its footer and lets it come to rest, as a finger would. */
	static void scrollToEnd(SearchActivity a) throws Exception {
		ListView list = a.goodsListView;
		// Selecting the last position and laying the list out at 480x800 puts the footer among the
		// visible rows before the scroll states are reported.
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// reportScrollStateChange is not public, so it is called by reflection. A touch-scroll
		// followed by an idle state is the sequence a finger produces; searchDone then waits for
		// whatever the screen loaded in response.
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		searchDone(a);
	}

	@Test
	public void queryFromIntentListsResultsAndRowsOpenTheirScreens() throws Exception {
		// "手机" gives 31 results in total, and the first page holds 12 of them.
		SearchActivity a = searchDone(Robolectric.buildActivity(SearchActivity.class, query("手机")).setup().get());
		assertEquals("搜索\"手机\"共约31个结果", a.aboutView.getText().toString());
		assertEquals(12, a.goodsAdapter.getCount());
		ListView list = a.goodsListView;
		// a product row opens the price comparison for its epid
		shadowOf(list).performItemClick(1);
		// Position 1 is the first product row, because the header takes position 0.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1001", started.getStringExtra("epid"));
		assertEquals("星辰 X1 智能手机 全网通 128G", started.getStringExtra("title"));
		// a shop offer row (after the 7 products) opens its link in the browser
		shadowOf(list).performItemClick(8);
		// Position 8 is the first shop offer: the header is at 0 and the seven products are at 1
		// through 7.
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailedWebView.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("linkUrl").startsWith("http://"));
		// the header and footer rows open nothing
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void sortAndPagingComeBackInOrder() throws Exception {
		SearchActivity a = searchDone(Robolectric.buildActivity(SearchActivity.class, query("手机")).setup().get());
		// Checking filterToggle2 sorts by price and searches again; it also unchecks
		// filterToggle1.
		a.filterToggle2.performClick();
		searchDone(a);
		assertTrue(a.filterToggle2.isChecked() && !a.filterToggle1.isChecked());
		// Two scrolls to the end load pages 2 and 3, giving 12 + 12 + 7 = 31 rows, after which the
		// footer is removed.
		scrollToEnd(a);
		scrollToEnd(a);
		List<GoodsItem> rows = rows(a);
		assertEquals(31, rows.size());
		List<Float> prices = new ArrayList<Float>();
		// Prices are parsed as floats so the order check is numeric. The whole list across all
		// three pages must come back sorted ascending.
		for (GoodsItem g : rows)
			prices.add(Float.valueOf(g.price));
		List<Float> sorted = new ArrayList<Float>(prices);
		Collections.sort(sorted);
		assertEquals(sorted, prices);
		assertEquals(0, a.goodsListView.getFooterViewsCount());
		// sales, highest first
		a.filterToggle3.performClick();
		searchDone(a);
		// Rows with an empty saleNum are skipped. The rest must never increase, starting from
		// Integer.MAX_VALUE.
		int last = Integer.MAX_VALUE;
		for (GoodsItem g : rows(a))
			if (!g.saleNum.equals("")) {
				assertTrue(Integer.parseInt(g.saleNum) <= last);
				last = Integer.parseInt(g.saleNum);
			}
	}

	@Test
	public void typedKeywordIsSavedOnceAndListedNewestFirst() throws Exception {
		// Built without a query, the screen has no history yet and shows its empty-text view.
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.errorTextView.getVisibility()); // no history yet
		// empty text shakes the box
		a.findViewById(R.id.search_button1).performClick();
		// An empty keyword starts no search; it only sets an animation on the box.
		assertNotNull(a.searchEdit.getAnimation());
		for (String keyword : new String[] { "手机", "耳机", "手机" }) {
			// Advancing the clock a second before each search gives every save its own later time,
			// so the newest-first order cannot tie.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			a.searchEdit.setText(keyword);
			a.findViewById(R.id.search_button1).performClick();
			searchDone(a);
		}
		a.searchEdit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.historyListView.getVisibility());
		// Three searches with two distinct keywords: the repeated 手机 is kept once and sits ahead
		// of 耳机.
		assertEquals(2, a.historyListView.getAdapter().getCount());
		assertEquals("手机", keyAt(a, 0));
		assertEquals("耳机", keyAt(a, 1));
	}

	/**
	 * Builds the history row at this position through the adapter directly, so the check does not
	 * depend on the ListView having laid-out children.
	 */
	static String keyAt(SearchActivity a, int position) {
		View row = a.historyListView.getAdapter().getView(position, null, a.historyListView);
		return ((TextView) row.findViewById(R.id.keys_textView1)).getText().toString();
	}

	@Test
	public void historyRowSearchesAgainAndLongPressDeletesIt() throws Exception {
		// Searching 矿泉水 makes it the only history entry, so tapping history row 0 searches it
		// again and gives its 3 results.
		SearchActivity a = searchDone(Robolectric.buildActivity(SearchActivity.class, query("矿泉水")).setup().get());
		a.searchEdit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a.historyListView).performItemClick(0);
		searchDone(a);
		assertEquals(View.VISIBLE, a.resultLayout.getVisibility());
		assertEquals("搜索\"矿泉水\"共约3个结果", a.aboutView.getText().toString());

		a.searchEdit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = a.historyListView;
		// The long-click listener is called directly. The entry is deleted only after the
		// confirmation dialog's positive button is pressed and the looper idles.
		history.getOnItemLongClickListener().onItemLongClick(history, history.getChildAt(0), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, history.getAdapter().getCount());
		a.searchEdit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With the history now empty, opening the box again shows the empty-text view.
		assertEquals(View.VISIBLE, a.errorTextView.getVisibility());
	}

	/** The search host stops answering: its requests go to a closed port. Returns the selector to restore. */
	static ProxySelector takeSearchHostDown() {
		ProxySelector original = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if ("api.m.taobao.com".equals(uri.getHost()))
					return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			// Connection failures are ignored here; the app's request still sees the connect error
			// itself.
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		return original;
	}

	@Test
	public void failedRequestShowsRetryAndRetrySearchesAgain() throws Exception {
		ProxySelector original = takeSearchHostDown();
		SearchActivity a;
		try {
			// Only the first search runs while the host is down. Restoring the selector before the
			// retry lets the retry fetch its 12 rows.
			a = searchDone(Robolectric.buildActivity(SearchActivity.class, query("手机")).setup().get());
		} finally {
			ProxySelector.setDefault(original);
		}
		assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
		assertTrue(a.findViewById(R.id.button_retry).isShown());
		a.findViewById(R.id.button_retry).performClick();
		searchDone(a);
		assertEquals(View.GONE, a.messageFrame.getVisibility());
		assertEquals(12, a.goodsAdapter.getCount());
	}

	@Test
	public void newQueryReachesTheRunningScreenAndBackCloses() throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
				new android.content.ComponentName(RuntimeEnvironment.getApplication(), SearchActivity.class),
				PackageManager.GET_META_DATA);
		// The manifest declares singleTop, so a second query reaches the running instance through
		// onNewIntent instead of a new activity.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, query("手机"))
				.setup();
		SearchActivity a = searchDone(controller.get());
		// Choosing the sales sort first lets the test show that a new query resets the sort to
		// filterToggle1.
		a.filterToggle3.performClick();
		searchDone(a);
		// controller.newIntent delivers the query to the same instance, which puts 矿泉水 into the
		// box and searches it.
		controller.newIntent(query("矿泉水"));
		searchDone(a);
		assertEquals("矿泉水", a.searchEdit.getText().toString());
		assertEquals("搜索\"矿泉水\"共约3个结果", a.aboutView.getText().toString());
		assertTrue(a.filterToggle1.isChecked() && !a.filterToggle3.isChecked());
		a.findViewById(R.id.back_button2).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rowPictureWhoseDownloadBreaksOffIsNotKept() throws Exception {
		// A local server for one connection reads the request, answers 200 with chunked encoding
		// and announces a chunk far longer than the few PNG signature bytes it sends. It then
		// closes, so the body ends early.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket s = server.accept()) {
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n\u0089PNG\r\n".getBytes("ISO-8859-1"));
			} catch (IOException e) {
			}
		}).start();
		// shown starts out non-null, so the null check below proves the callback ran and passed
		// null.
		final Bitmap[] shown = { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) };
		new ImageLoader().loadBitmap(0, "http://127.0.0.1:" + server.getLocalPort() + "/broken.png",
				(position, bitmap, url) -> shown[0] = bitmap);
		server.close();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shown[0]);
		// The broken download must leave no broken.png in iconDir.
		assertFalse(new File(StoragePaths.iconDir + "broken.png").exists());
	}
}
