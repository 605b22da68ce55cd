/*
 * Lets the back key on the source dialog cancel the whole activity through discardImage and
 * consumes that press; other keys fall through to the dialog's default handling.
 */
package cn.ralvitor.epai.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DealImageKeyListener implements DialogInterface.OnKeyListener {
	final DealImageActivity activity;

	DealImageKeyListener(DealImageActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.discardImage();
			return true;
		} else {
			return false;
		}
	}

}
