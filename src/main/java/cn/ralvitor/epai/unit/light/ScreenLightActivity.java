/*
 * Fills the screen with one colour kept in SettingsStore. onCreate loads the last colour into the
 * light view and hooks up a ColorPickerView through change and select listeners that receive this
 * activity. onPause writes the color field back. The handler and click listener share the
 * package-visible views and colour.
 */
package cn.ralvitor.epai.unit.light;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.prefs.SettingsStore;

/**
 * 屏幕灯：整屏显示所选颜色，菜单键显示或隐藏取色板，离开时记住颜色。
 */
public class ScreenLightActivity extends EActivity {
	int color;
	Handler handler = new ScreenLightHandler(this);
	View lightView;
	View backButton;
	View menuButton;
	View colorPanel;
	private SettingsStore settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_light_activity);
		settings = SettingsStore.getInstance(this);
		lightView = findViewById(R.id.screen_light_view);
		backButton = findViewById(R.id.screen_light_back);
		menuButton = findViewById(R.id.screen_light_menu);
		colorPanel = findViewById(R.id.screen_light_color_panel);
		ColorPickerView picker = (ColorPickerView) findViewById(R.id.screen_light_picker);
		// color is the value saved on pause, so a listener must update this field as well as the
		// background for a choice to persist.
		color = settings.getLastSelectedColor();
		lightView.setBackgroundColor(color);
		View.OnClickListener listener = new ScreenLightClickListener(this);
		backButton.setOnClickListener(listener);
		menuButton.setOnClickListener(listener);
		picker.setOnColorChangeListener(new ScreenColorChangeListener(this));
		picker.setOnColorSelectListener(new ColorSelectListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving in onPause records the colour each time the screen leaves the foreground, not
		// only when it is destroyed.
		settings.setLastSelectedColor(color);
	}
}
