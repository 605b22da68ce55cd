/*
 * Runs one update check off the main thread, at most every six hours unless an earlier run flagged
 * a pending newer version. It records the check time and asks UpdateChecker for the server
 * version. It then compares that version with the installed versionCode and the ignored one, and
 * posts message 1 to the manager's handler when a dialog should appear.
 */
package cn.ralvitor.epai.update;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Date;

final class UpdateThread extends Thread {
	
	final UpdateManager manager;
	private final Context mContext;
	
	UpdateThread(final UpdateManager manager, final Context ctx) {
		this.manager = manager;
		mContext = ctx;
	}
	
	@Override
	public void run() {
		UpdatePrefs prefs = UpdatePrefs.getInstance(mContext);
		long newTime = new Date().getTime();
		boolean needCheck = prefs.preferences.getBoolean("IsNeedCheckUpdate", false);
		// With no stored time, oldTime is 0, so the first run always checks. The interval below is
		// 6 * 3600 * 1000 = 21,600,000 ms, within int range.
		long oldTime = prefs.preferences.getLong("updateTime", 0);
		/* 检查更新间隔为6小时 */
		if (needCheck || newTime - oldTime >= 6 * 3600 * 1000) {
			// The time is saved before the check, so a failed check also waits six hours unless
			// the flag is set.
			prefs.setUpdateTime(newTime);
			try {
				PackageManager pm = mContext.getPackageManager();
				manager.pkgInfo = pm.getPackageInfo(mContext
						.getPackageName(), 0);
				UpdateChecker checker = new UpdateChecker();
				checker.checkUpdate(mContext, manager.pkgInfo.packageName);
				manager.info = checker.getInfo();
				boolean isGreater = manager.info.versionCode > manager.pkgInfo.versionCode;
				// Example: server 13, installed 12, ignored 12 gives a prompt; after 13 is
				// ignored, the stored 13 >= 13 suppresses it. A failed check leaves versionCode 0,
				// so no prompt appears.
				boolean isIgnored = prefs.preferences.getInt("DoNotNoticeServerVersionCode", 0) >= manager.info.versionCode;
				/* 网络版本比较新 */
				if (isGreater && !isIgnored) {
					// The flag makes the next run check again regardless of the interval, so the
					// prompt repeats until the app is updated or the version is ignored.
					prefs.setNeedCheckUpdate(true);
					/* 提示更新 */
					manager.handler.sendEmptyMessage(1);
				} else {
					prefs.setNeedCheckUpdate(false);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
