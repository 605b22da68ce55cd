/*
 * Settings screen that binds its rows and two check boxes to listener objects and runs manual
 * update checks. A click on the update row calls checkUpdate, which starts a background thread.
 * That thread fills packageInfo and updateInfo and posts messages to handler, and UpdateHandler
 * shows the progress, result or failure dialog on the main thread. The check boxes are loaded from
 * SettingsStore and write back through SettingsCheckedListener. The active flag is set in onCreate
 * and cleared in onDestroy, and the handler checks it before building any dialog.
 */
package cn.ralvitor.epai.unit.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.prefs.SettingsStore;
import cn.ralvitor.epai.update.UpdateInfo;

/**
 * 设置面板
 * 
 */
public class MoreActivity extends EActivity {

	/**
	 * 检测更新
	 */
	public final void checkUpdate(Context context) {
		// Each call starts its own thread, which reports back only by posting messages to handler.
		new UpdateCheckThread(this, context).start();
	}

	private TextView checkUpdateText;
	private TextView feedbackText;
	private TextView aboutText;
	private TextView disclaimerText;
	
	SettingsStore settings;

	private TextView shareText;

	private TextView scanFlashText;
	CheckBox voiceCheckBox;
	CheckBox scanFlashCheckBox;

	private Button closeButton;
	ProgressDialog progressDialog;

	/**
	 * Looked up by UpdateCheckThread on the first check and reused by later checks while this
	 * activity lives.
	 */
	PackageInfo packageInfo;
	// 服务器版本信息
	UpdateInfo updateInfo = new UpdateInfo();;

	// 判断当前Activity是否存在
	boolean active = false;

	/**
	 * Built during field initialization, so the handler binds to the thread that creates the
	 * activity, and its dialogs run there.
	 */
	Handler handler = new UpdateHandler(this);

	private CompoundButton.OnCheckedChangeListener createCheckedListener() {
		return new SettingsCheckedListener(this);
	}

	private View.OnClickListener createClickListener() {
		return new SettingsClickListener(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		
		settings = SettingsStore.getInstance(this);
		
		active = true;

		closeButton = (Button) findViewById(R.id.button1);// 关闭按钮
		checkUpdateText = (TextView) findViewById(R.id.check_update_textview); // 检查更新
		feedbackText = (TextView) findViewById(R.id.settings_feedback);// 意见反馈
		aboutText = (TextView) findViewById(R.id.settings_about);// 关于
		disclaimerText = (TextView) findViewById(R.id.settings_mianze);// 免责
		shareText = (TextView) findViewById(R.id.settings_share); // 分享
		scanFlashText = (TextView) findViewById(R.id.tv_settings_openScanOrFlashlight);

		voiceCheckBox = (CheckBox) findViewById(R.id.checkBox_settings_openVoice);
		scanFlashCheckBox = (CheckBox) findViewById(R.id.cb_settings_openScanOrFlashlight);

		// The label of the second check box depends on which package name this build runs under.
		if ("mobi.jallalor.flashlight".equals(getPackageName())) {
			scanFlashText.setText("通知栏手电筒");
		} else {
			scanFlashText.setText("通知栏扫码");
		}

		closeButton.setOnClickListener(createClickListener());
		checkUpdateText.setOnClickListener(createClickListener());
		feedbackText.setOnClickListener(createClickListener());
		aboutText.setOnClickListener(createClickListener());
		disclaimerText.setOnClickListener(createClickListener());
		shareText.setOnClickListener(createClickListener());
		// The saved state is applied before the listener is attached, so restoring it neither
		// writes back nor sends the broadcast.
		voiceCheckBox.setChecked(settings.isOpenScanVoice());
		voiceCheckBox.setOnCheckedChangeListener(createCheckedListener());

		scanFlashCheckBox.setChecked(settings.isOpenNotificationScanOrFlashlight());
		scanFlashCheckBox.setOnCheckedChangeListener(createCheckedListener());
	}

	protected void onDestroy() {
		super.onDestroy();
		active = false;
	}

}
