/*
 * Drives CaptureActivity end to end under Robolectric. Each test launches it from the app's
 * launcher intent and feeds camera preview frames that picture a ZXing-encoded code. It then
 * checks which screen starts and with which extras, what dialogs or toasts appear, and what lands
 * in the scan history. setUp resets TestHost and leaves the shadow camera with only the off flash
 * mode. tearDown destroys the launched activity and closes DatabaseManager, so each test starts
 * from a fresh activity. Helpers either feed frames (show, scan) or wait on results (nextStarted,
 * toastAfter, dialogWith, assertStored).
 */
package cn.ralvitor.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.Start;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.camera.CameraManager;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductQuery;
import cn.ralvitor.epai.unit.bijia.GoodsDetailedWebView;
import cn.ralvitor.epai.unit.bijia.ProductActivity;
import cn.ralvitor.epai.unit.bijia.SearchActivity;
import cn.ralvitor.epai.unit.bijia.UploadBarcodeActivity;
import cn.ralvitor.epai.unit.express.ScanExpressActivity;
import cn.ralvitor.epai.unit.light.AllLightActivity;
import cn.ralvitor.epai.unit.scan.ScanHistoryActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private ActivityController<CaptureActivity> controller;
	private CaptureActivity activity;

	@Before
	public void setUp() {
		TestHost.setUp();
		// Every test starts without a torch; only the torch test overrides this, before launching.
		flash(false);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// controller stays null when a test never launched; otherwise the activity is walked
			// through pause, stop and destroy in that order.
			controller.pause().stop().destroy();
		}
		DatabaseManager.close();
	}

	/** The device's camera, with or without a flash that stays lit. */
	private static void flash(boolean torch) {
		// Opened only to reach its parameters' shadow and released straight away; it has to run
		// before launch, as torchButtonLightsAndPutsOutTheFlash does.
		Camera camera = Camera.open();
		if (torch) {
			shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		} else {
			shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
		}
		camera.release();
	}

	/** Starts the launcher and lets the host make the preview surface. */
	private CaptureActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails early if the launcher entry is not CaptureActivity, since every test relies on
		// starting it the way the home screen does.
		assertEquals(CaptureActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(CaptureActivity.class, launcher).setup();
		activity = controller.get();
		Start.createSurfaces(activity.getWindow().getDecorView());
		return activity;
	}

	/** Shows the camera a picture of the code and lets the decoded code go on to its screen. */
	private void scan(BarcodeFormat format, String text) throws Exception {
		show(format, text);
		// Advancing the main looper clock by 500 ms runs the main-thread tasks that fall due
		// within that time after the decode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Shows the camera a picture of the code, upright on the portrait screen, and waits for the decode. */
	private void show(BarcodeFormat format, String text) throws Exception {
		// The frame must match the preview size of the camera the scanner already uses, so launch
		// must have run first.
		Camera camera = CameraManager.getInstance().camera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		// Square formats ask for an h/2 by h/2 code, others for a strip h/2 wide and w/4 tall. For
		// a 640x480 preview, a QR code asks for 240x240 and a CODE_128 for 240x160.
		boolean square = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX;
		BitMatrix code = new MultiFormatWriter().encode(text, format, h / 2, square ? h / 2 : w / 4,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// The picture is portrait, h columns by w rows, with the code centred: for 640x480 and a
		// 240x240 code, left=(480-240)/2=120 and top=(640-240)/2=200.
		int left = (h - code.getWidth()) / 2;
		int top = (w - code.getHeight()) / 2;
		// w*h*3/2 is the length of a YUV 4:2:0 frame; only the first w*h luminance bytes are
		// drawn, and the chroma bytes stay zero.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int row = 0; row < w; row++) {
			// Portrait pixel (col,row) lands at landscape x=row, y=h-1-col. For 640x480, portrait
			// pixel (0,0) becomes index 479*640, the start of the last landscape row.
			for (int col = 0; col < h; col++) {
				int x = col - left;
				int y = row - top;
				boolean black = x >= 0 && y >= 0 && x < code.getWidth() && y < code.getHeight() && code.get(x, y);
				// the camera sees the portrait picture turned a quarter to the left
				frame[(h - 1 - col) * w + row] = black ? 0 : (byte) 255;
			}
		}
		// the camera keeps showing it; the scanner takes a frame when it asks for one
		TestHost.await(() -> {
			// Each call re-delivers the same frame and drains the main looper; the wait ends once
			// messageLayout is shown, which marks a finished decode.
			shadowOf(camera).invokePreviewCallback(frame);
			shadowOf(Looper.getMainLooper()).idle();
			return activity.messageLayout.getVisibility() == View.VISIBLE;
		});
	}


	private Intent nextStarted() throws Exception {
		final Intent[] started = new Intent[1];
		// A one-element array carries the intent out of the lambda. getNextStartedActivity removes
		// the intent it returns, so successive calls yield successive screens.
		TestHost.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void toastAfter(final String text) throws Exception {
		// Only the latest toast is compared, so an earlier toast with the same text does not count
		// once another has followed.
		TestHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Dialog dialogWith(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs dismissed earlier stay in getShownDialogs, hence the isShowing check.
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Waits until the scan history holds the code (the lookup thread stores it last). */
	private static void assertStored(String code) throws Exception {
		// Obtains the DatabaseManager instance before its static query is used.
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		TestHost.await(() -> {
			Cursor cursor = DatabaseManager.queryBarcodeByCode(code);
			int rows = cursor.getCount();
			cursor.close();
			// Exactly one row is required, so a code stored twice would keep the wait going.
			return rows == 1;
		});
	}

	private static void assertOpens(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void productBarcodeInCatalogueOpensProductAndIsStored() throws Exception {
		launch();
		scan(BarcodeFormat.EAN_13, "6901234567892");
		Intent product = nextStarted();
		assertOpens(product, ProductActivity.class);
		assertEquals("1001", product.getStringExtra("epid"));
		assertStored("6901234567892");
	}

	@Test
	public void productBarcodeFoundBySearchOpensProduct() throws Exception {
		launch();
		scan(BarcodeFormat.EAN_13, "6900000000106");
		Intent product = nextStarted();
		assertOpens(product, ProductActivity.class);
		assertEquals("1002", product.getStringExtra("epid"));
		assertStored("6900000000106");
	}

	@Test
	public void isbnOpensTheBookThroughTheSearch() throws Exception {
		launch();
		// An ISBN with the 978 prefix is still scanned as EAN_13 and must reach ProductActivity
		// like any product code.
		scan(BarcodeFormat.EAN_13, "9787111000006");
		Intent product = nextStarted();
		assertOpens(product, ProductActivity.class);
		assertEquals("1003", product.getStringExtra("epid"));
		assertStored("9787111000006");
	}

	@Test
	public void barcodeFoundByNoServiceOpensTheUploadForm() throws Exception {
		launch();
		scan(BarcodeFormat.EAN_13, "6920000000012");
		Intent upload = nextStarted();
		assertOpens(upload, UploadBarcodeActivity.class);
		assertEquals("6920000000012", upload.getStringExtra("barcode"));
		// The result overlay must be hidden again once the upload form is chosen.
		assertEquals(View.GONE, activity.messageLayout.getVisibility());
	}

	@Test
	public void qrLinkOpensTheBrowserAndWeChatLinkTriesWeChat() throws Exception {
		launch();
		scan(BarcodeFormat.QR_CODE, "http://shop.example/item?id=7");
		Intent web = nextStarted();
		assertOpens(web, GoodsDetailedWebView.class);
		assertEquals("http://shop.example/item?id=7", web.getStringExtra("linkUrl"));
		assertStored("http://shop.example/item?id=7");

		// The second code is shown in the same activity after a pause and resume. Its started
		// intent is judged by target package and data URI, not by a screen class.
		controller.pause().resume();
		scan(BarcodeFormat.QR_CODE, "http://weixin.qq.com/r/abc123");
		Intent weChat = nextStarted();
		assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
		assertEquals("http://weixin.qq.com/r/abc123", weChat.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the dialog's width is real
	public void qrTextShowsTheDialogAndCopyPutsItOnTheClipboard() throws Exception {
		launch();
		scan(BarcodeFormat.QR_CODE, "会员卡 0571-88886666");
		TestHost.await(() -> dialogWith(R.id.textView_content) != null);
		Dialog dialog = dialogWith(R.id.textView_content);
		TextView content = (TextView) dialog.findViewById(R.id.textView_content);
		View copy = dialog.findViewById(R.id.imageView_copy);
		assertEquals("会员卡 0571-88886666", content.getText().toString());
		// The text must be laid out with a real width and fit within its view's height, which
		// needs the native graphics mode declared above.
		assertTrue(content.getWidth() > 0 && content.getLayout().getHeight() <= content.getHeight());
		assertTrue(copy.isShown() && copy.getWidth() > 0 && copy.getHeight() > 0);
		copy.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("会员卡 0571-88886666", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.copy_done), ShadowToast.getTextOfLatestToast());
		assertStored("会员卡 0571-88886666");
	}

	@Test
	public void trackingNumberOpensTheCourierPicker() throws Exception {
		launch();
		// A CODE_128 of letters and digits is taken as a tracking number and passed on under the
		// extra key "code".
		scan(BarcodeFormat.CODE_128, "SF1234567890");
		Intent courier = nextStarted();
		assertOpens(courier, ScanExpressActivity.class);
		assertEquals("SF1234567890", courier.getStringExtra("code"));
	}

	@Test
	public void typedSearch() throws Exception {
		launch();
		activity.searchInput.setText("手机");
		// Non-empty input alone makes cleanButton visible, before any search.
		assertEquals(View.VISIBLE, activity.cleanButton.getVisibility());
		activity.findViewById(R.id.button_search).performClick();
		Intent search = nextStarted();
		assertOpens(search, SearchActivity.class);
		assertEquals("手机", ((ProductQuery) search.getSerializableExtra("productbean")).getKeyword());

		activity.searchInput.setText("1234567890");
		activity.findViewById(R.id.button_search).performClick();
		// The last shown AlertDialog that has a list is taken as the choice, since getShownDialogs
		// also holds earlier dialogs.
		AlertDialog choice = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
				choice = (AlertDialog) dialog;
			}
		}
		assertNotNull(choice);
		// An all-digit input asks how to treat it; item 1 of the list leads to the courier screen
		// with the same code.
		shadowOf(choice).clickOnItem(1);
		Intent courier = nextStarted();
		assertOpens(courier, ScanExpressActivity.class);
		assertEquals("1234567890", courier.getStringExtra("code"));

		activity.cleanButton.performClick();
		assertEquals("", activity.searchInput.getText().toString());
		assertEquals(View.GONE, activity.cleanButton.getVisibility());
		// With empty input, the search button only has to set an animation on searchBar.
		activity.findViewById(R.id.button_search).performClick();
		assertNotNull(activity.searchBar.getAnimation());
	}

	@Test
	public void torchButtonLightsAndPutsOutTheFlash() throws Exception {
		// Must come before launch so the activity's camera reports the torch mode.
		flash(true);
		launch();
		activity.flashLightView.performClick();
		// The flash mode is checked before the looper idles, so the click changes it at once; the
		// button background follows only after idle.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.getInstance().camera.getParameters().getFlashMode());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.main_big_btn_sel, shadowOf(activity.flashLightView.getBackground()).getCreatedFromResId());
		activity.flashLightView.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.getInstance().camera.getParameters().getFlashMode());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.main_big_btn_bg, shadowOf(activity.flashLightView.getBackground()).getCreatedFromResId());
	}

	@Test
	public void torchButtonWithoutFlashSaysSo() throws Exception {
		// setUp left the camera with only the off mode, so the click must end in the
		// open_flashlight_err toast.
		launch();
		activity.flashLightView.performClick();
		assertEquals(activity.getString(R.string.open_flashlight_err), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyMoreAndFirstStartTip() throws Exception {
		launch();
		assertEquals(View.VISIBLE, activity.tipLayout.getVisibility());
		activity.tipLayout.performClick();
		assertEquals(View.GONE, activity.tipLayout.getVisibility());
		activity.findViewById(R.id.button_history).performClick();
		assertOpens(nextStarted(), ScanHistoryActivity.class);
		activity.findViewById(R.id.button_more).performClick();
		assertOpens(nextStarted(), AllLightActivity.class);

		// A new activity launched after the first is destroyed still hides the tip, so dismissing
		// it is remembered beyond one activity instance.
		controller.pause().stop().destroy();
		// launch replaces controller, so tearDown then destroys only this second activity.
		launch();
		assertEquals(View.GONE, activity.tipLayout.getVisibility());
	}

	@Test
	public void decodeShowsTheOverlayBeepsAndVibrates() throws Exception {
		launch();
		// show rather than scan: the looper clock is not advanced, so the overlay is checked while
		// it is still visible.
		show(BarcodeFormat.CODE_128, "YT0000000001");
		assertEquals(View.VISIBLE, activity.messageLayout.getVisibility());
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200L, shadowOf(vibrator).getMilliseconds());
		// beepPlayer is read by reflection and must be in the STARTED state right after the
		// decode.
		MediaPlayer beep = ReflectionHelpers.getField(activity, "beepPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
	}

	@Test
	public void frameWithoutCodeIsFollowedByTheNext() throws Exception {
		launch();
		Camera camera = CameraManager.getInstance().camera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An all-zero frame of the right size pictures no code, yet the scanner must still take
		// the next frames and decode the following code.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		scan(BarcodeFormat.CODE_128, "SF1234567890");
		assertOpens(nextStarted(), ScanExpressActivity.class);
	}

	@Test
	public void eachFormatGroupChoosesItsMode() throws Exception {
		launch();
		// handleDecode is called directly, bypassing the camera, with null raw bytes and result
		// points and null as its second argument; 500 ms of looper time lets its follow-up run.
		activity.handleDecode(new Result("DM-42", null, null, BarcodeFormat.DATA_MATRIX), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Dialog dialog = dialogWith(R.id.textView_content);
		assertEquals("DM-42", ((android.widget.TextView) dialog.findViewById(R.id.textView_content)).getText().toString());
		dialog.dismiss();

		// Unlike DATA_MATRIX, an AZTEC result must give the scan_err toast and leave the overlay
		// hidden.
		activity.handleDecode(new Result("AZ-42", null, null, BarcodeFormat.AZTEC), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(activity.getString(R.string.scan_err), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.messageLayout.getVisibility());
	}

	@Test
	public void failedLookupSaysNetworkErrorAndScansAgain() throws Exception {
		launch();
		// off Wi-Fi, through a proxy that does not answer
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			scan(BarcodeFormat.EAN_13, "6901234567892");
			toastAfter(activity.getString(R.string.net_err));
		} finally {
			// The proxy properties are JVM-wide, so finally clears them even when the wait fails,
			// keeping them out of later tests.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals(View.GONE, activity.messageLayout.getVisibility());
		// A scan after the network error must still lead to its screen.
		scan(BarcodeFormat.CODE_128, "SF1234567890");
		assertOpens(nextStarted(), ScanExpressActivity.class);
	}
}
