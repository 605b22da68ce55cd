package cn.ralvitor.epai.unit.bijia;

import android.content.DialogInterface;

/**
 * Closes the upload activity when the thanks dialog's button is pressed.
 */
final class ThanksDialogClickListener implements
android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(
			final DialogInterface dialog,
	final int which)
	{
		this.handler.activity.finish();
	}
	ThanksDialogClickListener(final UploadHandler handler) {
		this.handler = handler;
	}

	final UploadHandler handler;
};
