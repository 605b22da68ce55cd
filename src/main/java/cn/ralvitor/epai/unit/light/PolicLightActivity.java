/*
 * Full-screen police light with an optional siren. onCreate wires the buttons and the light view
 * to separate listener classes and starts two timers: a SirenTask every 100 ms and a CountdownTask
 * every second. The tasks, the handler and the listeners receive this activity and can use its
 * package-visible fields such as pattern, countdown, sirenOn and level. prepareSiren and
 * releaseSiren manage the looping siren player, and adjustLevel maps vertical drags to window
 * brightness. onDestroy cancels both timers, then stops and releases the player if one exists.
 */
package cn.ralvitor.epai.unit.light;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;

/**
 * 警灯：蓝红白按 pattern 闪烁，可开警笛；菜单五秒后自动隐藏，菜单隐藏时上下滑动调节亮度。
 */
public class PolicLightActivity extends EActivity {
	/** 每步的颜色码，与 SirenTask 一致：0 蓝、1 红、2 白、3 黑 */
	final int[] pattern = { 0, 3, 0, 3, 3, 3, 1, 3, 1, 3, 3, 3, 2 };
	Handler handler = new PolicLightHandler(this);
	View lightView;
	View backButton;
	View menuButton;
	View menuLayout;
	ImageView sirenButton;
	TextView countdownText;
	boolean sirenOn;
	MediaPlayer sirenPlayer;
	int countdown = 5;
	Timer countdownTimer;
	private Timer sirenTimer;
	int downX;
	int downY;
	boolean swiped;
	/** 亮度百分比 */
	int level = 100;
	int startLevel = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.police_light_activity);
		lightView = findViewById(R.id.police_light_view);
		backButton = findViewById(R.id.police_light_back);
		menuButton = findViewById(R.id.police_light_menu);
		menuLayout = findViewById(R.id.police_light_menu_layout);
		sirenButton = (ImageView) findViewById(R.id.police_light_siren);
		countdownText = (TextView) findViewById(R.id.police_light_countdown);
		View.OnClickListener listener = new PolicLightClickListener(this);
		backButton.setOnClickListener(listener);
		menuButton.setOnClickListener(listener);
		sirenButton.setOnClickListener(listener);
		lightView.setOnTouchListener(new PolicLightTouchListener(this));
		sirenTimer = new Timer();
		// Each Timer runs its task on its own background thread, and both tasks start with no
		// delay.
		sirenTimer.schedule(new SirenTask(this), 0, 100);
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 0, 1000);
	}

	void prepareSiren() {
		sirenPlayer = MediaPlayer.create(this, R.raw.siren);
		// MediaPlayer.create returns null when the player cannot be made, so looping is set only
		// on a real player.
		if (sirenPlayer != null) {
			sirenPlayer.setLooping(true);
		}
	}

	void releaseSiren() {
		// Call only with a player present; onDestroy checks for null before calling.
		sirenPlayer.release();
		sirenPlayer = null;
	}

	/**
	 * 向上滑动调亮，向下调暗，每 5 像素 1%。
	 */
	void adjustLevel(int deltaY) {
		// Example: startLevel 60 and a deltaY of 52 give 60 + 10 = 70%. The result is held between
		// 5 and 100, so brightness never drops below 5%.
		level = Math.max(5, Math.min(100, startLevel + deltaY / 5));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The percentage becomes the 0..1 window brightness; for example, 70 gives 0.7.
		lp.screenBrightness = level / 100f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sirenTimer.cancel();
		countdownTimer.cancel();
		if (sirenPlayer != null) {
			sirenPlayer.stop();
			releaseSiren();
		}
	}
}
