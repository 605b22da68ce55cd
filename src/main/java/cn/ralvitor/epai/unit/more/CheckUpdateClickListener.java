/*
 * Retry button of the failed-check dialog: pressing it starts a fresh update check through the
 * activity that the handler holds.
 */
package cn.ralvitor.epai.unit.more;

import android.content.DialogInterface;

final class CheckUpdateClickListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateHandler handler; // 出错重试

	CheckUpdateClickListener(UpdateHandler handler) {
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		this.handler.activity.checkUpdate(this.handler.activity
				.getApplicationContext());
	}
}
