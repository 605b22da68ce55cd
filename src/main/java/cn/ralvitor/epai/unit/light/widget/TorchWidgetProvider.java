/*
 * Widget provider that turns each widget's stored slot number into a button image and a click
 * action. A system update is fanned out as one custom update broadcast per widget, carrying its id
 * and stored slot. Handling that broadcast builds RemoteViews for the slot. The jump broadcasts
 * wired to the buttons open the matching activity in a new task. Deleting widgets removes their
 * stored slots.
 */
package cn.ralvitor.epai.unit.light.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.util.Log;
import android.widget.RemoteViews;

import cn.ralvitor.Zxing.CaptureActivity;
import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.unit.light.FlashLightActivity;
import cn.ralvitor.epai.unit.light.MorseCodeActivity;
import cn.ralvitor.epai.unit.light.PolicLightActivity;
import cn.ralvitor.epai.unit.light.ScreenLightActivity;
import cn.ralvitor.epai.unit.light.service.TorchService;

public class TorchWidgetProvider extends AppWidgetProvider {
	private static final String TAG = TorchWidgetProvider.class.getSimpleName();
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Removes each deleted id's stored slot, so the mapping holds entries only for live
		// widgets.
		for (int i = 0, length = appWidgetIds.length; i < length; ++i){
			String message = "删除widget：" + appWidgetIds[i];
			CommonUtils.logDebug();
			CommonUtils.removeKeyValue(context, appWidgetIds[i]);
		}
	}

	/** 接收Action进行广播 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.v(TAG, "onReceive");
		String action = intent.getAction();
		// super.onReceive has already dispatched this action to onUpdate; the actual drawing
		// happens when the per-widget broadcasts below come back to this method.
		if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			Log.v(TAG, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName provider = new ComponentName(context,
					TorchWidgetProvider.class);
			int[] widgets = appWidgetManager
					.getAppWidgetIds(provider);
			Intent updateIntent;
			// With no widgets placed, nothing is broadcast.
			if (widgets != null && widgets.length > 0)
				for (int i = 0, length = widgets.length; i < length; ++i) {
					int appWidgetId = widgets[i];
					updateIntent = new Intent(
							"CN.ETOUCH.EPAI.WIDGET_UPDATE");
					updateIntent.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					updateIntent.putExtra("position", CommonUtils.getStoredValue(context, appWidgetId));
					context.sendBroadcast(updateIntent);
				}
		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			Log.v(TAG, AppWidgetManager.ACTION_APPWIDGET_DISABLED);
			return;
		} else if(action.equals("CN.ETOUCH.EPAI.WIDGET_UPDATE")){
			CommonUtils.logDebug();
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			// A missing position defaults to 0 and a missing id to -1; an id of -1 or a position
			// of -1 skips the update entirely.
			int widgetPosition = intent.getIntExtra("position", 0);
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			String message = "接收到的widgetID：" + appWidgetId + ",widgetPosition:" + widgetPosition;
			CommonUtils.logDebug();
			if(appWidgetId!=-1&&widgetPosition!=-1){
				PendingIntent broadcast; 
				switch (widgetPosition) {
				case 0:
					// Slot 0 searches the system feature list for camera flash: with flash, a tap
					// starts TorchService with the widget id; without flash, a tap sends the jump
					// broadcast that opens FlashLightActivity. This slot sets no image resource
					// here.
					FeatureInfo[] featureInfos = context.getPackageManager()
							.getSystemAvailableFeatures();
					boolean hasFlash = false;
					for (FeatureInfo featureInfo : featureInfos)
						if ("android.hardware.camera.flash"
								.equals(featureInfo.name)) {
							CommonUtils.logDebug();
							hasFlash = true;
							break;
						}
					if (hasFlash) {
						Intent serviceIntent = new Intent(
								context, TorchService.class);
						serviceIntent.putExtra("appWidgetIds",
								appWidgetId);
						PendingIntent toggle = PendingIntent
								.getService(context, 0,
										serviceIntent, 0);
						views.setOnClickPendingIntent(
								R.id.widgetbutton, toggle);
					} else {
						Intent jumpIntent = new Intent(
								"CN.ETOUCH.EPAI.WIDGET_JUMP2FLASHLIGHT");
						PendingIntent jump = PendingIntent
								.getBroadcast(context, 0,
										jumpIntent, 0);
						views.setOnClickPendingIntent(
								R.id.widgetbutton, jump);
					}
					break;
				case 1:
					// Slots 1 to 4 each set their own icon and a jump broadcast that the branches
					// further down turn into an activity launch.
					broadcast = PendingIntent
					.getBroadcast(
							context,
							0,
							new Intent(
									"CN.ETOUCH.EPAI.WIDGET_JUMP2SCREENLIGHT"),
							0);
					// 点击进入疯狂闪屏界面
					views.setImageViewResource(
							R.id.widgetbutton,
							R.drawable.effect_screen);
					views.setOnClickPendingIntent(
							R.id.widgetbutton, broadcast);
					break;
				case 2:
					broadcast = PendingIntent
					.getBroadcast(
							context,
							0,
							new Intent(
									"CN.ETOUCH.EPAI.WIDGET_JUMP2POLICE"),
							0);
					//防盗灯
					views.setImageViewResource(
							R.id.widgetbutton,
							R.drawable.effect_police);
					views.setOnClickPendingIntent(
							R.id.widgetbutton, broadcast);
					break;
				case 3:
					broadcast = PendingIntent
					.getBroadcast(
							context,
							0,
							new Intent(
									"CN.ETOUCH.EPAI.WIDGET_JUMP2MORSE"),
							0);
					// 点击进入摩斯密码界面
					views.setImageViewResource(
							R.id.widgetbutton,
							R.drawable.effect_camera);
					views.setOnClickPendingIntent(
							R.id.widgetbutton, broadcast);
					break;
				case 4:
					broadcast = PendingIntent
					.getBroadcast(
							context,
							0,
							new Intent(
									"CN.ETOUCH.EPAI.WIDGET_JUMP2SCAN"),
							0);
					//扫一扫
					views.setImageViewResource(
							R.id.widgetbutton,
							R.drawable.wg_scan);
					views.setOnClickPendingIntent(
							R.id.widgetbutton, broadcast);
					break;
				// An unknown slot still pushes the bare layout, which has no click action.
				default:
					break;
				}
				AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId,
				views);
			}
		}else if(action.equals("CN.ETOUCH.EPAI.WIDGET_JUMP2FLASHLIGHT")){
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
			Intent jumpIntent = new Intent(context, FlashLightActivity.class);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(jumpIntent);
		}else if(action.equals("CN.ETOUCH.EPAI.WIDGET_JUMP2SCREENLIGHT")){
			Intent jumpIntent = new Intent(context, ScreenLightActivity.class);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(jumpIntent);
		}else if(action.equals("CN.ETOUCH.EPAI.WIDGET_JUMP2POLICE")){
			Intent jumpIntent = new Intent(context, PolicLightActivity.class);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(jumpIntent);
		}else if(action.equals("CN.ETOUCH.EPAI.WIDGET_JUMP2MORSE")){
			Intent jumpIntent = new Intent(context, MorseCodeActivity.class);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(jumpIntent);
		}else if(action.equals("CN.ETOUCH.EPAI.WIDGET_JUMP2SCAN")){
			Intent jumpIntent = new Intent(context, CaptureActivity.class);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(jumpIntent);
		}else if(action.equals("CN.ETOUCH.EPAI.WIDGET_UPDATE_ONE")){
			// 无需处理
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Only logs; widgets are drawn through the update broadcasts handled in onReceive.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.v(TAG, "onUpdate");
		
	}
}
