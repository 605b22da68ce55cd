package jallalor.mobi.market.download;

import android.content.DialogInterface;

/**
 * Handles the first dialog button: it stops an active download, or restarts a task in state 404.
 */
final class RetryOrStopClickListener implements DialogInterface.OnClickListener {
	final DownloadMessageHandler owner;
	private final DownloadTask task;

	RetryOrStopClickListener(DownloadMessageHandler owner, DownloadTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Both branches first drop the task from the queue and cancel its notification; only the
		// 404 branch then queues the task again.
		if (task.state != 404) {
			DownloadQueue.removeTask(task.url);
			owner.service.cancelNotification(task.notifyId);

		} else {
			DownloadQueue.removeTask(task.url);
			owner.service.cancelNotification(task.notifyId);
			// A new task is rebuilt from the old task's fields: type 1 goes through the zip path
			// with unzip and password, type 2 through the plain path with size and md5. Any other
			// type is only removed.
			if (task.type == 1) {
				DownloadMarketService.enqueueZipTask(owner.service, task.name, task.unzip, task.password,task.url, task.extra);
			} else if (task.type == 2) {
				DownloadMarketService.enqueueTask(owner.service, task.fileSize,task.md5, task.name, task.url);
			}
		}
	}
}
