/*
 * Performs DealImageActivity's UI steps on the handler's thread. Code 2 shows the bitmap, 3
 * returns imagePath as RESULT_OK under "picturePath", and 4 finishes with RESULT_CANCELED. Other
 * codes are ignored.
 */
package cn.ralvitor.epai.common;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

final class DealImageHandler extends Handler {
	final DealImageActivity activity;

	DealImageHandler(DealImageActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.imageView.setImageBitmap(activity.bitmap);
			if (activity.bitmap != null) {
				activity.imageMatrix = new Matrix();
				// The fit scale is the smaller screen-to-bitmap ratio and is used only to shrink;
				// for example, a 1600x1200 bitmap on an 800x1280 screen gives min(0.5, 1.07) =
				// 0.5.
				activity.fitScale = Math.min((float) (activity.displayMetrics.widthPixels)
						/ activity.bitmap.getWidth(),
						(float) (activity.displayMetrics.heightPixels)
								/ activity.bitmap.getHeight());
				if (activity.fitScale < 1.0) {
					activity.imageMatrix.postScale(activity.fitScale, activity.fitScale);
				}
				activity.centerImage();
			}
			// A fresh matrix is built for each display, so earlier scaling never accumulates.
			activity.imageView.setImageMatrix(activity.imageMatrix);
			break;
		case 3:
			Intent intent = new Intent();
			intent.putExtra("picturePath", activity.imagePath);
			//将返回的图片文件添加到Intent中
			activity.setResult(DealImageActivity.RESULT_OK, intent);
			activity.finish();
			break;
		case 4:
			activity.setResult(DealImageActivity.RESULT_CANCELED);
			activity.finish();
			break;
		}
	}
}
