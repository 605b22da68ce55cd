/*
 * Robolectric tests for the settings screen: the update check with download and installer launch,
 * the beep and notification switches, the share, feedback and about intents, and the close button.
 * setUp builds a fresh MoreActivity for each test. checkUpdate clicks the update row and polls up
 * to 200 times at 50 ms for the first alert dialog that is not a progress dialog.
 */
package cn.ralvitor.epai.unit.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import jallalor.mobi.market.download.DownloadMarketService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ralvitor.Zxing.CaptureActivity;
import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.prefs.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private MoreActivity activity;

	@Before
	public void setUp() {
		TestHost.setUp();
		activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog checkUpdate() throws InterruptedException {
		activity.findViewById(R.id.check_update_textview).performClick();
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is a subclass of AlertDialog, so it is skipped to keep the spinner
			// from counting as the result.
			if (dialog != null && !(dialog instanceof ProgressDialog)) {
				return dialog;
			}
		}
		throw new AssertionError("no update dialog");
	}

	@Test
	public void newerVersionIsDownloadedAndOpensInstaller() throws Exception {
		// The positive button starts DownloadMarketService, which only gets recorded, so the test
		// runs it from the recorded intent.
		checkUpdate().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent start = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(DownloadMarketService.class, start).create().startCommand(0, 1);
		Intent install = null;
		// Waits up to about 10 seconds for the installer intent that follows the finished
		// download.
		for (int i = 0; i < 200 && install == null; i++) {
			Thread.sleep(50);
			idle();
			install = shadowOf(activity).getNextStartedActivity();
		}
		// The file is expected under the external storage download folder, and it must not be
		// empty.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/epai-2.apk");
		assertTrue(apk.length() > 0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void equalVersionIsAlreadyLatest() throws Exception {
		// Setting the installed versionCode to 2 makes the check answer with the already-latest
		// message instead of an offer.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		assertEquals(activity.getString(R.string.settingsActivity_7), shadowOf(checkUpdate()).getMessage());
	}

	@Test
	public void beepSwitchIsStoredForScanScreen() {
		CheckBox box = (CheckBox) activity.findViewById(R.id.checkBox_settings_openVoice);
		boolean before = box.isChecked();
		box.performClick();
		assertEquals(!before, SettingsStore.getInstance(activity).isOpenScanVoice());
	}

	@Test
	public void notificationSwitchShowsAndRemovesScanShortcut() {
		CheckBox box = (CheckBox) activity.findViewById(R.id.cb_settings_openScanOrFlashlight);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two clicks toggle the box both ways; each time, notification 10 must exist exactly when
		// the box is checked.
		for (int i = 0; i < 2; i++) {
			box.performClick();
			idle();
			Notification shown = shadowOf(nm).getNotification(10);
			assertEquals(box.isChecked(), shown != null);
			if (shown != null) {
				// The ongoing flag keeps the scan shortcut from being swiped away, and its tap
				// opens CaptureActivity.
				assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
				assertEquals(CaptureActivity.class.getName(),
						shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
			}
		}
	}

	@Test
	public void shareSendsShareText() {
		activity.findViewById(R.id.settings_share).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackWritesMailWithVersion() {
		activity.findViewById(R.id.settings_feedback).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// The mail subject carries the version 1.0.
		assertEquals("“随身扫码”1.0意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		activity.findViewById(R.id.settings_about).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The about screen's first content child shows the app name and the version line.
		assertEquals(screen.getString(R.string.app_name) + "\n版本 1.0", text.getText().toString());
	}

	@Test
	public void closeFinishes() {
		// The button1 view closes the settings screen.
		activity.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}
}
