/*
 * Sends text as Morse by light. Like the flashlight screen, onCreate picks either a camera-backed
 * TorchController or a direct TorchDriver, and records in useFlash whether a flash can be used.
 * startMorse hands the text to a new MorseCodeThread. flashOn, flashOff and setBrightness are the
 * package-visible switches for the light, shared with the handler and click listener, which
 * receive this activity. onDestroy clears running and repeat, releases the sound pool and turns
 * the torch off.
 */
package cn.ralvitor.epai.unit.light;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.unit.light.flash.CameraTorchDriver;
import cn.ralvitor.epai.unit.light.flash.TorchDriver;
import cn.ralvitor.epai.unit.light.flash.TorchFactory;
import cn.ralvitor.epai.unit.light.service.TorchController;

/**
 * 摩斯码：把输入的文字或 SOS 用闪光灯发出；没有闪光灯时用全亮度的白屏。
 */
public class MorseCodeActivity extends EActivity implements SurfaceHolder.Callback {
	EditText inputEdit;
	Button switchButton;
	Button sosButton;
	CheckBox sosToggle;
	CheckBox repeatCheck;
	View screenView;
	Handler handler = new MorseCodeHandler(this);
	SoundPool soundPool;
	int clickSoundId;
	/**
	 * These flags are volatile so that a write on one thread, such as onDestroy clearing running,
	 * is seen by another thread reading them.
	 */
	volatile boolean running;
	volatile boolean repeat;
	volatile boolean sending;
	boolean sosMode;
	boolean useFlash;
	boolean lightOn;
	float originalBrightness;
	private TorchDriver driver;
	private TorchController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morse_code_activity);
		inputEdit = (EditText) findViewById(R.id.morse_input);
		switchButton = (Button) findViewById(R.id.morse_switch);
		sosButton = (Button) findViewById(R.id.morse_sos);
		sosToggle = (CheckBox) findViewById(R.id.morse_sos_toggle);
		repeatCheck = (CheckBox) findViewById(R.id.morse_repeat);
		screenView = findViewById(R.id.morse_screen);
		View.OnClickListener listener = new MorseCodeClickListener(this);
		switchButton.setOnClickListener(listener);
		sosButton.setOnClickListener(listener);
		sosToggle.setOnClickListener(listener);
		repeatCheck.setOnClickListener(listener);
		// Up to ten streams play on the system stream; the click sound is loaded once and its id
		// is kept for playback.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		clickSoundId = soundPool.load(this, R.raw.btn_sound, 1);
		// The window brightness is saved before any change is made to it.
		originalBrightness = getWindow().getAttributes().screenBrightness;
		driver = TorchFactory.getDriver(this);
		// 相机方式由本界面打开相机并给它预览画面，其它方式直接开关
		if (driver instanceof CameraTorchDriver) {
			controller = new TorchController(this);
			controller.openCamera();
			((SurfaceView) findViewById(R.id.morse_preview)).getHolder().addCallback(this);
		}
		// useFlash is decided once here; a null driver with no controller means no flash.
		useFlash = controller != null ? controller.hasFlash() : driver != null && driver.isAvailable(this);
	}

	void startMorse(String text) {
		new MorseCodeThread(this, text).start();
	}

	/**
	 * Call only when useFlash is true: without a controller the driver is used, and it may be
	 * null.
	 */
	void flashOn() {
		if (controller != null) {
			controller.setTorch(true);
		} else {
			driver.setTorch(true, this);
		}
	}

	void flashOff() {
		if (controller != null) {
			controller.setTorch(false);
		} else {
			driver.setTorch(false, this);
		}
	}

	/**
	 * A value from 0 to 1 fixes the window brightness, while a negative value such as the usual
	 * initial -1 leaves it to the system.
	 */
	void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// running and repeat are cleared first, so a thread checking them sees the stop before the
		// sound pool and torch go away.
		running = false;
		repeat = false;
		soundPool.release();
		if (controller != null) {
			controller.release();
		} else if (useFlash) {
			// Without a controller, the torch is switched off only when a flash was usable, since
			// the driver may otherwise be null.
			driver.setTorch(false, this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		controller.startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
