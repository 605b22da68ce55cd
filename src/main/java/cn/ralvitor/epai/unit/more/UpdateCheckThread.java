/*
 * Background worker for a manual update check. It posts 11 to open the progress dialog and saves
 * the check time. It then looks up the installed package once, asks UpdateChecker for the server
 * info and compares version codes. It ends by posting 12 on success or 13 on failure.
 */
package cn.ralvitor.epai.unit.more;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.ralvitor.epai.update.UpdateChecker;
import cn.ralvitor.epai.update.UpdatePrefs;

final class UpdateCheckThread extends Thread {
	final MoreActivity activity; // 手动检测更新
	private final Context context;

	UpdateCheckThread(MoreActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public final void run() {
		this.activity.handler.sendEmptyMessage(11);
		UpdatePrefs prefs = UpdatePrefs.getInstance(this.context);
		// The time is saved before the check, so it is stored even when the check fails.
		prefs.setUpdateTime(System.currentTimeMillis());

		try {
			PackageManager packageManager = this.context.getPackageManager();
			if (this.activity.packageInfo == null) {
				this.activity.packageInfo = packageManager.getPackageInfo(
						this.context.getPackageName(), 0);
			}

			UpdateChecker checker = new UpdateChecker();
			if (!checker.checkUpdate(this.context, this.activity.packageInfo.packageName)) {
				this.activity.handler.sendEmptyMessage(13);
				return;
			}
			this.activity.updateInfo = checker.getInfo();
			// The flag only records whether the server's versionCode is higher. The handler makes
			// the same comparison again to choose its dialog.
			if (this.activity.updateInfo.versionCode > this.activity.packageInfo.versionCode) {
				prefs.setNeedCheckUpdate(true);
			} else {
				prefs.setNeedCheckUpdate(false);
			}

			this.activity.handler.sendEmptyMessage(12);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			this.activity.handler.sendEmptyMessage(13);
		}
	}
}
