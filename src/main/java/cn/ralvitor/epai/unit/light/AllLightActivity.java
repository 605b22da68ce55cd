/*
 * Menu screen for the light tools. onCreate binds five text views to one click listener, and
 * onClick picks the activity to start by comparing the clicked view against each field. The
 * flashlight, screen light, police light and Morse entries each open their own screen; any other
 * view, here the settings entry, opens MoreActivity.
 */
package cn.ralvitor.epai.unit.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.unit.more.MoreActivity;

/**
 * 灯光总入口：手电筒、屏幕灯、警灯、摩斯码和设置。
 */
public class AllLightActivity extends EActivity implements View.OnClickListener {
	TextView flashLightText;
	TextView screenLightText;
	TextView policeLightText;
	TextView morseText;
	TextView settingsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_light_activity);
		flashLightText = (TextView) findViewById(R.id.tv_light_flashLight);
		screenLightText = (TextView) findViewById(R.id.tv_light_screenLight);
		policeLightText = (TextView) findViewById(R.id.tv_light_police);
		morseText = (TextView) findViewById(R.id.tv_light_morse);
		settingsText = (TextView) findViewById(R.id.tv_light_settings);
		flashLightText.setOnClickListener(this);
		screenLightText.setOnClickListener(this);
		policeLightText.setOnClickListener(this);
		morseText.setOnClickListener(this);
		settingsText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The target falls through to MoreActivity for any view not matched above, so a new entry
		// wired to this listener opens it too unless it gets its own branch.
		Class<?> target;
		if (v == flashLightText) {
			target = FlashLightActivity.class;
		} else if (v == screenLightText) {
			target = ScreenLightActivity.class;
		} else if (v == policeLightText) {
			target = PolicLightActivity.class;
		} else if (v == morseText) {
			target = MorseCodeActivity.class;
		} else {
			target = MoreActivity.class;
		}
		startActivity(new Intent(this, target));
	}
}
