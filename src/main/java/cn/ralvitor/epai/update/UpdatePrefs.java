/*
 * Keeps update-check state in a private shared-preferences file: the last check time, a flag that
 * forces the next check, and the versionCode the user chose to ignore. One instance and one Editor
 * are shared by every caller, and each setter commits at once.
 */
package cn.ralvitor.epai.update;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpdatePrefs {

	private Context ctx;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	private static UpdatePrefs instance = null;
	private String fileName = "Update.db";

	private UpdatePrefs(Context ctx) {
		this.ctx = ctx;
		preferences = this.ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static UpdatePrefs getInstance(Context ctx) {
		// Only the first caller's context is kept.
		if (instance == null) {
			instance = new UpdatePrefs(ctx);
		}
		return instance;
	}

	public void setUpdateTime(long time) {
		if (preferences.contains("updateTime")) {
			editor.remove("updateTime");
		}
		editor.putLong("updateTime", time);
		editor.commit();
	}

	public void setNeedCheckUpdate(boolean needCheck) {
		if (preferences.contains("IsNeedCheckUpdate")) {
			editor.remove("IsNeedCheckUpdate");
		}
		editor.putBoolean("IsNeedCheckUpdate", needCheck);
		editor.commit();
	}

}
