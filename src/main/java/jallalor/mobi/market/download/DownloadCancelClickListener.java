/*
 * Handles the "取消" button of the download dialog that DownloadMessageHandler builds for a tapped
 * notification.
 */
package jallalor.mobi.market.download;

import android.content.DialogInterface;

final class DownloadCancelClickListener implements DialogInterface.OnClickListener {
	final DownloadMessageHandler owner;
	private final DownloadTask task;

	DownloadCancelClickListener(DownloadMessageHandler owner, DownloadTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// State 404 is the state for which the dialog offers a re-download; cancelling then drops
		// the task and its notification, while in any other state cancelling leaves the download
		// untouched.
		if (task.state == 404) {
			DownloadQueue.removeTask(task.url);
			owner.service.cancelNotification(task.notifyId);
		}
	}
}
