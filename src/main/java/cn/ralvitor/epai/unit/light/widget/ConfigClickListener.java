/*
 * Handles a tap on one option of the widget configuration screen. It maps the tapped view to a
 * slot number, stores that slot under the widget id, and broadcasts an update so the provider can
 * draw the widget. It then returns the id with RESULT_OK and closes the screen.
 */
package cn.ralvitor.epai.unit.light.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.CommonUtils;

final class ConfigClickListener implements View.OnClickListener {
	final ConfigWidgetActivity activity;

	ConfigClickListener(ConfigWidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Slots 0 to 4 are flashlight, screen light, police, Morse and scan; a tap on any other
		// view leaves widgetPosition unchanged, which is 0 unless set before.
		if (v == activity.flashLightButton) {
			activity.widgetPosition = 0;
		}else if(v==activity.screenLightButton){
			activity.widgetPosition = 1;
		}else if (v==activity.policeButton) {
			activity.widgetPosition = 2;
		}else if(v==activity.morseButton){
			activity.widgetPosition = 3;
		}else if(v==activity.scanButton){
			activity.widgetPosition = 4;
		}
			
			
		//获取宿主传过来的appWidgetId
		Bundle extras = activity.getIntent().getExtras();
		// Without extras, appWidgetId keeps its earlier value, which is 0 for a fresh activity.
		if (extras != null) {
			activity.appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		//保存每个widget的位置
		CommonUtils.saveKeyValue(activity, activity.widgetPosition, activity.appWidgetId);
		
		// 获得widget管理器
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
		// 获取widget视图
		RemoteViews views = new RemoteViews(activity.getPackageName(),
				R.layout.widget);
		// The bare layout is pushed first; the update broadcast below makes the provider add the
		// slot's image and click action.
		appWidgetManager.updateAppWidget(activity.appWidgetId, views);
		String message = "配置界面widgetID:" + activity.appWidgetId;
		CommonUtils.logDebug();
		Intent resultIntent = new Intent();
		resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				activity.appWidgetId);
		//widget设置完毕后执行
		Intent updateIntent = new Intent(
				"CN.ETOUCH.EPAI.WIDGET_UPDATE");
		updateIntent.putExtra("position", activity.widgetPosition);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
		activity.sendBroadcast(updateIntent);
		// RESULT_OK together with the widget id tells the host that configuration succeeded, so it
		// keeps the widget.
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}
}
