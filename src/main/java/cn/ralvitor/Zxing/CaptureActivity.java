/*
 * Runs the scanning screen. It opens the camera once a preview surface exists, takes each decoded
 * frame in handleDecode, and routes each result by StoragePaths.mode to a product lookup, an
 * express screen, a URL viewer or a text dialog. UI changes are posted as integer codes to the
 * CaptureHandler in handler, while decodeHandler drives decoding and is rebuilt after every pause.
 * onPause closes the camera and records a lit torch in torchPending, and initCamera, reached from
 * onResume or surfaceCreated, lights it again. The search bar, history, more, torch, clear and tip
 * views all share one click listener class.
 */
package cn.ralvitor.Zxing;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.Zxing.decode.DecodeFormats;
import cn.ralvitor.Zxing.decode.CaptureActivityHandler;
import cn.ralvitor.Zxing.barcode.BarcodeLookup;
import cn.ralvitor.Zxing.view.ViewfinderView;
import cn.ralvitor.epai.R;
import cn.ralvitor.epai.camera.CameraManager;
import cn.ralvitor.epai.common.CodeDialog;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductItem;
import cn.ralvitor.epai.prefs.SettingsStore;
import cn.ralvitor.epai.unit.bijia.GoodsDetailedWebView;
import cn.ralvitor.epai.unit.express.ScanExpressActivity;
import cn.ralvitor.epai.unit.light.service.TorchService;
import cn.ralvitor.epai.update.UpdateManager;
import cn.ralvitor.net.SearchApi;

import com.google.zxing.Result;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends EActivity implements SurfaceHolder.Callback {

	ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists. onResume reads it to open the camera itself, because
	 * surfaceCreated does not fire again for a surface that outlived the pause.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every resume, together with characterSet, and passed as they are to each
	 * new CaptureActivityHandler.
	 */
	private Collection decodeFormats;
	private String characterSet;

	private final MediaPlayer.OnCompletionListener beepListener = new BeepRewindListener(this);
	private boolean playBeep;
	private boolean vibrate;
	
	LinearLayout tipLayout;
	EditText searchInput;
	private Button searchButton;
	private Button historyButton;
	ImageView flashLightView;
	
	LinearLayout searchBar;
	FrameLayout messageLayout;
	Button cleanButton;
	private Button moreButton;


	private TextView resultTextView;
	/**
	 * Created on the first mode-2 result that is not a URL, then reused with new content for later
	 * results.
	 */
	private CodeDialog resultDialog;
	SharedPreferences prefs;
	SettingsStore configManager;
	/**
	 * True only when the "isFromSearch" extra equals "true". CaptureHandler then hands the result
	 * back through setResult instead of starting another screen.
	 */
	boolean isFromSearch = false;
	
	/**
	 * Labels for the choice dialog shown when a digits-only keyword is searched. Index 0 and index
	 * 1 are the two branches in ScanModeDialogListener.
	 */
	String[] scanCategories;
	
	InputMethodManager inputMethodManager = null;
	
	/**
	 * Plays soundId when the torch is toggled, and is released in onDestroy.
	 */
	SoundPool soundPool;
	int soundId;
	private SearchApi searchApi = null;
	boolean torchPending;//恢复时需重新打开闪光灯
	boolean awaitingWeixin;//标识当前是否在跳转微信
	boolean flashAvailable;//当前硬件是否支持闪光灯
	
	/**
	 * Wraps the barcode as a one-key JSON object, so 123 becomes {"code":"123"}. lookupProductCode
	 * sends this text after it passes through md5Hex. On a JSONException the trace is printed and
	 * whatever was put so far is returned.
	 */
	private static String toJsonCode(final String barcode) {
		final JSONObject json = new JSONObject();
		try {
			json.put("code", barcode);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Builds {"code","name"} and adds "epid" only when it is non-empty. For example,
	 * ("123","Tea","") yields just code and name.
	 */
	static String toJsonResult(final String barcode, final String name, final String epid) {
		final JSONObject json = new JSONObject();
		try {
			json.put("code", barcode);
			json.put("name", name);
			if (!TextUtils.isEmpty(epid)) {
				json.put("epid", epid);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Main-thread handler that applies the integer UI codes posted throughout this class. It is
	 * separate from decodeHandler, which getHandler returns despite its name.
	 */
	public Handler handler = new CaptureHandler(this);

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
			// Recorded each time the driver opens. The torch button and onPause both check it
			// before touching the torch.
			flashAvailable = CameraManager.getInstance().hasTorch();
			String str = "是否有闪光灯：" + flashAvailable;
			CommonUtils.trace();
			// Relights a torch that onPause switched off. The flag is cleared first so the torch
			// is restored only once, and code 101 shows the lit icon.
			if (torchPending) {
				torchPending = false;
				CameraManager.torchEnabled = true;
				CameraManager.getInstance().setTorch(true);
				handler.sendEmptyMessage(101);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			handler.sendEmptyMessage(100);
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(100);
			return;
		}
		
		// Created only when absent, so repeated calls reuse the handler. onPause nulls it so the
		// next open builds a fresh one.
		if (decodeHandler == null) {
			decodeHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	    // Scans every running service by class name and stops the torch service if it is found,
	    // before this screen sets up the camera.
	    List<ActivityManager.RunningServiceInfo> runningServices=((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE); 
        boolean torchServiceRunning=false;
        if(runningServices.size()>0)
        {
            for (int j = 0; j < runningServices.size(); j++) 
            { 
                if (runningServices.get(j).service.getClassName().equals("cn.ralvitor.epai.unit.light.service.TorchService"))
                {
                    torchServiceRunning=true;
                    break;
                }
            }
        }
        if (torchServiceRunning) {
            stopService(new Intent(this, TorchService.class));
        }
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);

		CameraManager.init(getApplication());
		configManager = SettingsStore.getInstance(this);

		// The broadcast is sent only when the notification setting is on.
		if (configManager.isOpenNotificationScanOrFlashlight()) {
			sendBroadcast(new Intent("CN.ETOUCH.EPAI.NOTIFICATION_SHOWORHIDE"));
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		scanCategories = new String[] { getResources().getString(R.string.scan_cat1), getResources().getString(R.string.scan_cat2) };
		String fromSearch = getIntent().getStringExtra("isFromSearch");
		if(fromSearch != null && fromSearch.equals("true"))
			isFromSearch = true;

		// Up to 10 simultaneous streams on the system stream. The load is asynchronous, so the
		// sound may not play if it is triggered before loading completes.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundId = soundPool.load(this, R.raw.btn_sound, 1);

		messageLayout = (FrameLayout) findViewById(R.id.frameLayout_msg);

		tipLayout = (LinearLayout) findViewById(R.id.linearLayout5);
		searchBar = (LinearLayout) findViewById(R.id.linearLayout1);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		searchInput = (EditText) findViewById(R.id.editText_search);
		searchButton = (Button) findViewById(R.id.button_search);
		historyButton = (Button) findViewById(R.id.button_history);
		flashLightView = (ImageView) findViewById(R.id.imgv_flashLight);
		moreButton = (Button) findViewById(R.id.button_more);
		resultTextView = (TextView) findViewById(R.id.txtResult);
		cleanButton = (Button) findViewById(R.id.button_clean);
		cleanButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(createClickListener());
		historyButton.setOnClickListener(createClickListener());
		flashLightView.setOnClickListener(createClickListener());
		moreButton.setOnClickListener(createClickListener());
		tipLayout.setOnClickListener(createClickListener());
		cleanButton.setOnClickListener(createClickListener());
		searchInput.addTextChangedListener(new ClearButtonWatcher(this));
		new DatabaseUpdateThread(this, getApplicationContext()).start();
		// 启动后动态隐藏或显示介绍层

		prefs = getSharedPreferences("mySP", MODE_PRIVATE);
		// The tip layer is shown only on the very first launch. The flag is committed to "mySP" at
		// once, so every later start hides it.
		if (prefs.getBoolean("isFirstIn", true)) {
			prefs.edit().putBoolean("isFirstIn", false).commit();
			tipLayout.setVisibility(View.VISIBLE);
		} else {
			tipLayout.setVisibility(View.GONE);
		}

		// Runs when either stored id is empty. Because it saves both, later starts skip it once
		// both are stored.
		if (TextUtils.isEmpty(configManager.getUserImei()) || TextUtils.isEmpty(configManager.getUserImsi())) {
			initDeviceInfo();
		}

		// The update check runs only when the package name matches exactly.
		if ("cn.ralvitor.epai".equals(getPackageName())) {
			new UpdateManager().startCheck(getApplicationContext());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
		// beepPlayer stays null when sound is off or preparation failed, hence the check.
		if (beepPlayer != null) {
			beepPlayer.release();
		}
	}

	/**
	 * Takes the device and subscriber ids from the telephony service. When either is empty it
	 * builds one from a fixed prefix plus random digits: 2 + 13 and 5 + 10 characters, so each
	 * fallback is 15 characters long. Both are saved in one call.
	 */
	private void initDeviceInfo() {

		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (TextUtils.isEmpty(deviceId)) {
			Random rand = new Random();
			deviceId = "01";
			for (int i = 0; i < 13; i++) {
				deviceId += rand.nextInt(10);
			}
		}
		String subscriberId = tm.getSubscriberId();
		if (TextUtils.isEmpty(subscriberId)) {
			subscriberId = "46001";
			Random rand = new Random();
			for (int i = 0; i < 10; i++) {
				subscriberId += rand.nextInt(10);
			}
		}
		configManager.setUserImeiAndImsi(deviceId, subscriberId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// While the result overlay is visible, Back only hides it and resumes the viewfinder
		// instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && messageLayout.getVisibility() == View.VISIBLE) {
			messageLayout.setVisibility(View.GONE);
			viewfinderView.resumeScanning();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 生命周期：paused
	 */
	@Override
	protected void onPause() {
		CommonUtils.trace();
		super.onPause();
		// Stops decoding and drops the handler, so initCamera builds a new one after the camera
		// reopens.
		if (decodeHandler != null) {
			decodeHandler.quit();
			decodeHandler = null;
		}
		CameraManager.getInstance().closeDriver();
		// A lit torch is switched off with the camera, remembered in torchPending for initCamera,
		// and code 102 shows the unlit icon.
		if (flashAvailable && CameraManager.torchEnabled) {
			torchPending = true;
			CameraManager.torchEnabled = false;
			handler.sendEmptyMessage(102);
		}
	}

	@Override
	protected void onResume() {
		CommonUtils.trace();
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Registered on every resume so surfaceCreated can open the camera when a new surface
		// appears.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		String str = "isGotoweixin:" + awaitingWeixin;
		CommonUtils.trace();
		// surfaceCreated skips opening while awaitingWeixin is set, and does not fire for a
		// surface that survived. In both cases the camera is opened here, and the flag is cleared.
		if (awaitingWeixin || hasSurface) {
			awaitingWeixin = false;
			initCamera(surfaceHolder);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = configManager.isOpenScanVoice();
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Sound follows the scan-voice setting but is always off unless the ringer is in normal
		// mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The player is built once and kept across resumes. Its completion listener rewinds it so
		// every start() replays the beep.
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(VOLUME, VOLUME);
				beepPlayer.prepare();
			} catch (IOException e) {
				// A failed preparation leaves beepPlayer null, so handleDecode skips the beep.
				beepPlayer = null;
			}
		}
		// Vibration is switched on at every resume, regardless of settings.
		vibrate = true;
	}

	private static final float VOLUME = 1.0F;
	private MediaPlayer beepPlayer;
	CaptureActivityHandler decodeHandler;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera only for the first surface and not while returning from the external
		// app, since onResume handles that case.
		if (!hasSurface && !awaitingWeixin) {
			hasSurface = true;
			String str = "surfaceCreated hasSurface变为true，initCamera,holder:" + holder;
			CommonUtils.trace();
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CommonUtils.trace();
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Routes one barcode string by StoragePaths.mode and always resets the mode to 0 afterwards,
	 * so any other mode applies to a single result only.
	 */
	public final void handleScanResult(final Context context, String barcode) {
		viewfinderView.clearResultBitmap();
		// Mode 2 hides the overlay, stores the code in history with kind 2 and found 0, and then
		// branches on whether the text is an http or https URL.
		if (StoragePaths.mode == 2) {
			handler.sendEmptyMessage(5);

			String str = "二维码：" + barcode;
			CommonUtils.trace();
			DatabaseManager.getInstance(context);
			final ProductItem historyItem = new ProductItem();
			historyItem.code = barcode;
			historyItem.kind = 2;
			historyItem.found = 0;
			historyItem.updateTime = System.currentTimeMillis();
			DatabaseManager.insertBarcode(historyItem);
			// Only an http or https scheme followed by dot-separated host parts matches. Plain
			// text or any other scheme falls to the dialog branch.
			Pattern urlPattern = Pattern.compile("^http[s]?:\\/\\/([\\w-]+\\.)+[\\w-]+([\\w-./?%&=]*)?$");
			Matcher urlMatcher = urlPattern.matcher(barcode);
			if (urlMatcher.find()) {
				// URLs with this prefix go to an external app component. awaitingWeixin is set
				// first so the camera is reopened through onResume on return.
				if (barcode.startsWith("http://weixin.qq.com/r/")) {
					String weixinurl = "微信URL：" + barcode;
					CommonUtils.trace();
					try {
						CommonUtils.trace();
						awaitingWeixin = true;
						// 跳转到微信
						Intent goToweixin = new Intent();
						ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.qrcode.GetQRCodeInfoUI");

						goToweixin.setAction(Intent.ACTION_SEND);
						goToweixin.setAction(Intent.ACTION_VIEW);
						goToweixin.setData(Uri.parse(barcode));
						goToweixin.setComponent(comp);

						// Request code 100 is only logged in onActivityResult.
						startActivityForResult(goToweixin, 100);
					} catch (Exception ex) {
						CommonUtils.trace();

						Intent i = new Intent(this, GoodsDetailedWebView.class);
						i.putExtra("linkUrl", barcode);
						startActivity(i);
					}
				} else {
					Intent i = new Intent(this, GoodsDetailedWebView.class);
					i.putExtra("linkUrl", barcode);
					startActivity(i);

				}

			} else {
				// Non-URL text is shown in the dialog, with ResultCopyAction as its action.
				if (resultDialog == null) {
					resultDialog = new CodeDialog(this);
				}
				resultDialog.setContent(barcode);
				resultDialog.show(new ResultCopyAction(this, context, barcode));
			}
		} else if (StoragePaths.mode == 0) {
			// Mode 0 looks the barcode up on a separate thread.
			new BarcodeLookupThread(this, barcode, context).start();
		} else if (StoragePaths.mode == 1) {
			// Mode 1 hides the overlay and opens the express screen with the code.
			handler.sendEmptyMessage(5);

			Intent i = new Intent(this, ScanExpressActivity.class);
			i.putExtra("code", barcode);
			startActivity(i);
		} else {
			// Any other mode shows the scan error toast and restarts the preview if decoding is
			// active.
			handler.sendEmptyMessage(5);
			CommonUtils.showToast(getApplicationContext(), getResources().getString(R.string.scan_err));
			if (decodeHandler != null) {
				decodeHandler.sendEmptyMessage(R.id.restart_preview);
			}
		}
		StoragePaths.mode = 0;
	}

	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Shows the overlay with the captured bitmap, then beeps and vibrates for 200 ms if enabled.
	 * It packs the raw text and format into an Intent for decodeHandler.
	 */
	public final void handleDecode(final Result rawResult, final Bitmap barcode) {
		handler.sendEmptyMessage(4);
		viewfinderView.setResultBitmap(barcode);
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
		
		resultTextView.setVisibility(View.GONE);
		
		// The Intent carries the same action as the Intent that started this screen.
		Intent i = new Intent(getIntent().getAction());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		i.putExtra("SCAN_RESULT", rawResult.toString());
		i.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
		BarcodeFormat format = rawResult.getBarcodeFormat();
		// The first set that contains the format wins. A format found in none of the four sets
		// gets no SCAN_MODE extra.
		if (DecodeFormats.PRODUCT_FORMATS.contains(format)) {
			String str = "这是商品码：" + format;
			CommonUtils.trace();
			i.putExtra("SCAN_MODE", "PRODUCT_MODE");
		} else if (DecodeFormats.ONE_D_FORMATS.contains(format)) {
			String str = "这是非商品的普通一维码：" + format;
			CommonUtils.trace();
			i.putExtra("SCAN_MODE", "ONE_D_MODE");
		} else if (DecodeFormats.QR_CODE_FORMATS.contains(format)) {
			String str = "这是QRCODE二维码：" + format;
			CommonUtils.trace();
			i.putExtra("SCAN_MODE", "QR_CODE_MODE");
		} else if (DecodeFormats.DATA_MATRIX_FORMATS.contains(format)) {
			String str = "这是DATA_MATRIX二维码：" + format;
			CommonUtils.trace();
			i.putExtra("SCAN_MODE", "DATA_MATRIX_MODE");
		}

		// Delivered 500 ms later, so the overlay and bitmap stay visible briefly before the result
		// is handled.
		final Message message = Message.obtain(decodeHandler, R.id.return_scan_result);
		message.obj = i;
		decodeHandler.sendMessageDelayed(message, 500L);
	}

	public final Handler getHandler() {
		return decodeHandler;
	}

	final void submitScanResult(final String barcode, final String productName, final String epid) {
		// The upload runs on its own thread.
		new BarcodeUploadThread(this, barcode, productName, epid).start();
	}

	public final void resetViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	private View.OnClickListener createClickListener() {
		// A new listener is created for each view. All of them dispatch on the view id, so the
		// instances behave the same.
		return new ScanControlClickListener(this);
	}

	// 查询指定的条形码
	final boolean lookupProductCode(Context context, String searchKey) {
		// Sends apiid 11 and the hashed JSON code. It posts code 2 with the item and returns true
		// when the item is found with both a title and a code. Any exception posts network error 7
		// and also returns true. It returns false only when the query succeeds but the item is
		// incomplete.
		final Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("apiid", "11");
		params.put("code", CommonUtils.md5Hex(toJsonCode(searchKey)));
		BarcodeLookup barcodeLookup = new BarcodeLookup(context);
		try {
			ProductItem item = barcodeLookup.query(params);
			if (item.found != 0 && !TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.code)) {

				Message message = new Message();
				message.what = 2;
				message.obj = item;
				handler.sendMessage(message);
				String str = "来自随身移动码库，条形码：" + item.code + ",商品名：" + item.title;
				CommonUtils.trace();

				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// 联网异常
			handler.sendEmptyMessage(7);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String str = "onActivityResult返回：" + requestCode + ",resultcode:" + resultCode;
		CommonUtils.trace();
		// Only logs the request and result codes before passing them to the superclass.
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
