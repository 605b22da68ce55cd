/*
 * Main-thread side of the update check, turning messages from UpdateCheckThread into dialogs on
 * MoreActivity. Message 11 opens a progress dialog that outside touches do not dismiss. Message 12
 * closes it and shows either the new-version prompt or an up-to-date notice. Message 13 closes it
 * and offers a retry. Nothing runs once the activity's active flag is false.
 */
package cn.ralvitor.epai.unit.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.epai.R;

final class UpdateHandler extends Handler {
	final MoreActivity activity;

	UpdateHandler(MoreActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (this.activity.active) {
			switch (msg.what) {
			case 11:
				// 开始检测更新
				this.activity.progressDialog = new ProgressDialog(this.activity);
				this.activity.progressDialog.setCanceledOnTouchOutside(false);
				this.activity.progressDialog.setMessage(this.activity
						.getResources().getString(R.string.settings_checking));
				this.activity.progressDialog.show();
				break;
			case 12:
				// 检测更新完成
				this.activity.progressDialog.cancel();
				if (this.activity.updateInfo != null) {
					if (this.activity.packageInfo != null) {
						// Example: installed versionCode 5 and server 6 gives the download prompt,
						// while server 5 or lower gives the up-to-date notice.
						if (this.activity.updateInfo.versionCode > this.activity.packageInfo.versionCode) {
							// The text is the current versionName line followed by the new
							// versionName and the description, with string resources between the
							// parts.
							String updateText = "";
							updateText += this.activity.getResources()
									.getString(R.string.settingsActivity_1)
									+ this.activity.packageInfo.versionName
									+ "\n";
							updateText += this.activity.getResources()
									.getString(R.string.settingsActivity_2)
									+ this.activity.updateInfo.versionName
									+ this.activity.getResources()
											.getString(R.string.settingsActivity_3)
									+ this.activity.updateInfo.description;

							if (this.activity.active) {
								// 更新提示
								new AlertDialog.Builder(this.activity)
										.setTitle(
												this.activity
														.getResources()
														.getString(
																R.string.settingsActivity_4))
										.setMessage(updateText)
										.setPositiveButton(
												this.activity
														.getResources()
														.getString(
																R.string.settingsActivity_5),
												new DownloadClickListener(this))
										.setNegativeButton(
												this.activity
														.getResources()
														.getString(
																R.string.settingsActivity_6),
												null).show();
							}
						} else if (this.activity.active) {
							new AlertDialog.Builder(this.activity)
									.setTitle(
											this.activity
													.getResources()
													.getString(
															R.string.settingsActivity_9))
									.setMessage(
											this.activity
													.getResources()
													.getString(
															R.string.settingsActivity_7))
									.setNegativeButton(
											this.activity.getResources()
													.getString(R.string.btn_ok),
											null).show();
						}
					}
				}
				break;
			case 13:
				// 检测更新失败
				this.activity.progressDialog.cancel();
				// The retry button runs checkUpdate again through CheckUpdateClickListener. The
				// negative button only closes the dialog.
				new AlertDialog.Builder(this.activity)
						.setTitle(R.string.notice)
						.setMessage(
								this.activity
										.getResources()
										.getString(
												R.string.settingsActivity_8))
						.setPositiveButton(
								this.activity
										.getResources()
										.getString(
												R.string.settingsActivity_10),
								new CheckUpdateClickListener(this))
						.setNegativeButton(
								this.activity
										.getResources()
										.getString(
												R.string.settingsActivity_6),
								null).show();
				break;
			}

		}
	}
}
