/*
 * Turns message 1 from UpdateThread into an update dialog, running on the looper of the thread
 * that created the UpdateManager. It reads the installed package info and the server UpdateInfo
 * stored on the manager. It also wires the dialog buttons to the download and ignore listeners.
 */
package cn.ralvitor.epai.update;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.ralvitor.epai.R;

final class UpdateHandler extends Handler {

	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		/* 服务器有新版本 */
		case 1:
			// Each part is added only when its source is set, so the message may end up empty.
			String about = "";
			if (manager.pkgInfo != null) {
				about += manager.ctx.getString(R.string.settingsActivity_1)
						+ manager.pkgInfo.versionName + "\n";
			}
			if (manager.info != null) {
				about += manager.ctx.getString(R.string.settingsActivity_2)
						+ manager.info.versionName + "\n描述:"
						+ manager.info.description;
			}
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						manager.ctx);
				dialog.setTitle(manager.ctx
						.getString(R.string.settingsActivity_4));
				dialog.setMessage(about);
				dialog.setPositiveButton(
						manager.ctx.getString(R.string.settingsActivity_5),
						new DownloadClickListener(this));
				dialog.setNeutralButton(
						manager.ctx.getString(R.string.nowarn),
						new IgnoreVersionListener(this));
				// A null listener means this button only dismisses the dialog.
				dialog.setNegativeButton(
						manager.ctx.getString(R.string.settingsActivity_6),
						null);
				AlertDialog updateDialog = dialog.create();
				// A system-alert window can appear without an Activity. If the platform refuses
				// it, the exception is caught and printed so the handler keeps running.
				updateDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				updateDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
