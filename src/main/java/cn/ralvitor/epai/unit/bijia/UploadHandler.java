package cn.ralvitor.epai.unit.bijia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.CommonUtils;

final class UploadHandler extends Handler {
	@Override
	public final void handleMessage(final Message msg) {
		// Messages that arrive while the activity is finishing are dropped, so nothing is shown on
		// a closing screen.
		if (activity.isFinishing())
			return;

		switch (msg.what) {
		case 0:
			// The dialog is built once and kept on the activity, so repeated 0 messages reuse it.
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(
						activity);
				activity.progressDialog.setMessage(
						activity.getResources().getString(R.string.uploading));
				activity.progressDialog.setCanceledOnTouchOutside(false);
			}
			activity.progressDialog.show();
			break;
		case 1:
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
			// Confirming this dialog finishes the activity through ThanksDialogClickListener.
			new AlertDialog.Builder(activity).setTitle(
					"致谢").setMessage(
					"亲，感谢您的教育(*^__^*)，祝您愉快~").setPositiveButton(
					"确定",
					new ThanksDialogClickListener(this)).show();
			break;
		case 2:
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
			CommonUtils.showToast(
					activity, activity.getResources().getString(
							R.string.net_err));
			break;
		case 3:
			// Code 3 shows the picture saved at picturePath; code 4 restores the tip placeholder.
			activity.barcodePicView.setImageDrawable(
					BitmapDrawable.createFromPath(activity.picturePath));
			break;
		case 4:
			activity.barcodePicView.setImageResource(
					R.drawable.tip_img);
			break;
		case 5:
			UploadBarcodeActivity.showUploadNotification(
					activity.getApplicationContext(),
					"uploading");
			break;
		case 6:
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
			// The upload notification is cancelled before the outcome notification, and a 9 queued
			// for 1000 ms later cancels the outcome one.
			UploadBarcodeActivity.cancelUploadNotification(activity.getApplicationContext());
			UploadBarcodeActivity.showUploadNotification(
					activity.getApplicationContext(),
					"upload_success");
			activity.handler.sendEmptyMessageDelayed(9,
					1000L);
			break;
		case 7:
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
			// Code 7 reports failure only by toast and leaves the notifications as they are,
			// whereas code 8 reports it by notification.
			CommonUtils.showToast(
					activity, activity.getResources().getString(
							R.string.upload_failed));
			break;
		case 8:
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
			UploadBarcodeActivity.cancelUploadNotification(activity.getApplicationContext());
			UploadBarcodeActivity.showUploadNotification(
					activity.getApplicationContext(),
					"upload_failed");
			activity.handler.sendEmptyMessageDelayed(9,
					1000L);
			break;
		case 9:
			UploadBarcodeActivity.cancelUploadNotification(activity.getApplicationContext());
		}

		// Every code, handled or not, also reaches Handler.handleMessage.
		super.handleMessage(msg);
	}

	UploadHandler(UploadBarcodeActivity activity) {
		this.activity = activity;
	}

	final UploadBarcodeActivity activity;
}
