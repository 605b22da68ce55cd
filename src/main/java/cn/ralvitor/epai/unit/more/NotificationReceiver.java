/*
 * On any broadcast, reads the scan-or-flashlight setting from SettingsStore and either cancels or
 * posts notification id 10. Posting again with the same id replaces the earlier notification
 * rather than adding a second one.
 */
package cn.ralvitor.epai.unit.more;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.Zxing.CaptureActivity;
import cn.ralvitor.epai.R;
import cn.ralvitor.epai.prefs.SettingsStore;

/**
 * 通知栏扫码: 设置打开时显示常驻通知, 点击打开扫码界面; 关闭时清除
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (!SettingsStore.getInstance(context).isOpenNotificationScanOrFlashlight()) {
			notificationManager.cancel(10);
			return;
		}
		String title = context.getString(R.string.app_name);
		Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
		// Ongoing plus no-clear keeps the user from swiping or clearing it away; in this code only
		// the cancel branch removes it.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		Intent scanIntent = new Intent(context, CaptureActivity.class);
		// The activity is started from a receiver's context, which has no task of its own, so a
		// new task is required.
		scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(context, title, "点击打开扫码", PendingIntent.getActivity(context, 0, scanIntent, 0));
		notificationManager.notify(10, notification);
	}
}
