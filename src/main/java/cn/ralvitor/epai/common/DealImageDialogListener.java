/*
 * Maps the source dialog's choice to an action: item 0 starts the camera, item 1 opens the
 * gallery, and other indices do nothing.
 */
package cn.ralvitor.epai.common;

import android.content.DialogInterface;

final class DealImageDialogListener implements DialogInterface.OnClickListener {
	final DealImageActivity activity;

	DealImageDialogListener(DealImageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int which) {
		if (which == 1) {
			activity.pickImage();
		} else if (which == 0) {
			activity.capturePhoto();
		}
	}
}
