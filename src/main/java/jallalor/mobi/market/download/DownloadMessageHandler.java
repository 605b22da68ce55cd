/*
 * Runs the service's main-thread work, choosing by msg.arg1. Code 81 redraws notifications for
 * active tasks and re-arms the 2-second timer; code 82 finishes a download, starts the apk
 * installer and records the package; code 83 drops a removed task. Code 90 opens a system-level
 * dialog whose buttons go to RetryOrStopClickListener and DownloadCancelClickListener, and code 80
 * stops the service. Codes 82 and 83 come from ServiceEventSender and code 90 from
 * NotificationClickReceiver.
 */
package jallalor.mobi.market.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;

final class DownloadMessageHandler extends Handler {

	final DownloadMarketService service;

	DownloadMessageHandler(DownloadMarketService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.arg1) {
		case 80:
			service.stopSelf();
			break;

		case 81:
			ArrayList<DownloadTask> tasks = DownloadQueue.tasks;
			for (DownloadTask task : tasks) {
				// Only states 1, 3 and 404 get a notification update; tasks in other states keep
				// their last shown notification.
				if ((task.state == 1) || (task.state == 3) || (task.state == 404)) {
					service.showNotification(task);
				}
			}
			// Re-arming here keeps the refresh loop running for as long as the service handles
			// code 81.
			service.timer.scheduleDelayed(2000L);
			break;
		case 82:
			Bundle bundle = msg.getData();
			String netUrl = bundle.getString("netUrl");
			// The task has to be looked up before removeTask, because its notifyId, fileSize and
			// md5 are still needed further down; a url that is no longer queued would give null
			// here.
			DownloadTask task = DownloadQueue.findTask(netUrl);
			service.cancelNotification(task.notifyId);
			DownloadQueue.removeTask(netUrl);

			String localPath = bundle.getString("localPath");
			// 如果是apk
			if (localPath.toLowerCase().endsWith(".apk")) {
				Uri uri = Uri.fromFile(new File(localPath));
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				service.startActivity(intent);

                // Reading the archive gives the real package name, and the record is saved only
                // when the file parses as a package.
                PackageInfo info = service.getPackageManager().getPackageArchiveInfo(
                        localPath, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    DownloadRecordStore.open(service);
                    String packageName = info.packageName;
                    DownloadRecordStore.record(netUrl, packageName, task.fileSize, task.md5, System.currentTimeMillis());
                }
			}

			if (DownloadMarketService.sMarketNotifier != null) {
				DownloadObserver localNotifier = DownloadMarketService.sMarketNotifier;
				String url = task.url;
				String extra = task.extra;
				String loacalpath = task.localPath;
			}
			break;

		case 83:
			Bundle data = msg.getData();
			String removedUrl = data.getString("netUrl");
			int notifyId = data.getInt("taskId");
			DownloadQueue.removeTask(removedUrl);
			service.cancelNotification(notifyId);
			break;
		case 90:
			final DownloadTask clickedTask = DownloadQueue.findTask((String) msg.obj);
			AlertDialog alertDialog = new AlertDialog.Builder(service).create();
			// A Service has no activity window, so the dialog needs the system alert window type
			// to be shown at all.
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alertDialog.setTitle("提示");
			// The 404 state turns the dialog into a re-download prompt; every other state asks
			// whether to stop, and both choices go to the same listener, which reads the state
			// again.
			if (clickedTask.state != 404) {
				alertDialog.setMessage("是否停止下载?");
			} else {
				alertDialog.setMessage("是否重新下载?");
			}
			if (clickedTask.state != 404) {
				alertDialog.setButton("停止下载", new RetryOrStopClickListener(this, clickedTask));
			} else {
				alertDialog.setButton("重新下载", new RetryOrStopClickListener(this, clickedTask));
			}
			alertDialog.setButton2("取消", new DownloadCancelClickListener(this, clickedTask));
			android.view.WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
			WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高用
			// Portrait gets the full screen width and landscape gets half of it, e.g. 720x1280
			// gives 720, while 1280x720 gives 640.
			if (display.getHeight() > display.getWidth()) {
				lp.width = (int) (display.getWidth() * 1.0);
			} else {
				lp.width = (int) (display.getWidth() * 0.5);
			}
			alertDialog.getWindow().setAttributes(lp);
			alertDialog.show();

			break;
		default:
			break;
		}
	}
}
