/*
 * Handles the do-not-remind button by saving the offered server versionCode in UpdatePrefs.
 * UpdateThread then skips the prompt for that version and for any lower one.
 */
package cn.ralvitor.epai.update;

import android.content.DialogInterface;

final class IgnoreVersionListener implements DialogInterface.OnClickListener {
	
	private final UpdateHandler handler;

	IgnoreVersionListener(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final UpdatePrefs prefs = UpdatePrefs.getInstance(handler.manager.ctx);
		final int versionCode = handler.manager.info.versionCode;
		prefs.editor.putInt("DoNotNoticeServerVersionCode", versionCode);
		prefs.editor.commit();
	}

}
