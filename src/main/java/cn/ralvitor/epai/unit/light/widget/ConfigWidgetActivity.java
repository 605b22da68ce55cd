/*
 * Configuration screen for a newly added widget. It shows five option views and gives each one its
 * own ConfigClickListener. That listener compares the tapped view with these fields, writes
 * widgetPosition and appWidgetId, saves them and finishes the activity.
 */
package cn.ralvitor.epai.unit.light.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.prefs.SettingsStore;

public class ConfigWidgetActivity extends EActivity {
	private SettingsStore helper;

	TextView flashLightButton;
	TextView screenLightButton;
	TextView policeButton;
	TextView morseButton;
	TextView scanButton;

	/**
	 * Chosen slot from 0 to 4 and the host's widget id, both written by ConfigClickListener before
	 * it saves and broadcasts them.
	 */
	int widgetPosition;
	int appWidgetId;
	private View.OnClickListener createClickListener() {
		return new ConfigClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_config_activity);
		helper = SettingsStore.getInstance(this);

		scanButton = (TextView) findViewById(R.id.tv_widget_scan);
		flashLightButton = (TextView) findViewById(R.id.tv_widget_flashLight);
		screenLightButton = (TextView) findViewById(R.id.tv_widget_screenLight);
		policeButton = (TextView) findViewById(R.id.tv_widget_police);
		morseButton = (TextView) findViewById(R.id.tv_widget_morse);
		
		
		// Each view gets its own listener instance, and every one points back to this activity;
		// all five fields are assigned above, so a click can be matched.
		scanButton.setOnClickListener(createClickListener());
		flashLightButton.setOnClickListener(createClickListener());
		screenLightButton.setOnClickListener(createClickListener());
		policeButton.setOnClickListener(createClickListener());
		morseButton.setOnClickListener(createClickListener());
		
		
	}
	
}
