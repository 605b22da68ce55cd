/*
 * Handles the four buttons of DealImageActivity by comparing the clicked view with its fields.
 * Save writes the current bitmap back to imagePath and posts message 3 to return it. Each rotate
 * replaces the bitmap with a copy turned 90 degrees and posts message 2 to redisplay it. Cancel
 * goes through discardImage.
 */
package cn.ralvitor.epai.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class DealImageClickListener implements View.OnClickListener {
	final DealImageActivity activity;

	DealImageClickListener(DealImageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (view == activity.cancelButton) {
			activity.discardImage();
		} else if (view == activity.saveButton) {
			// With no bitmap loaded, save does nothing.
			if (activity.bitmap != null) {
				FileOutputStream fos = null;
				try {
					File pathDir = new File(activity.imagePath).getParentFile();
					if (!pathDir.exists()) {
						pathDir.mkdirs();
					}
					fos = new FileOutputStream(activity.imagePath);
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					// The format follows the extension: .png writes PNG, and anything else writes
					// JPEG, both at quality 100.
					if (activity.imagePath.toLowerCase().endsWith(".png")) {
						format = Bitmap.CompressFormat.PNG;
					}
					if (activity.bitmap.compress(format, 100, fos)) {
						fos.flush();
					} else {
						throw new IOException("compress failed");
					}
				} catch (Exception e) {
					// 保存失败时放弃图片，不返回结果
					activity.discardImage();
					return;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached only after a successful compress, so message 3 always reports a written
				// file.
				activity.uiHandler.sendEmptyMessage(3);
			}
		} else if (view == activity.rotateLeftButton) {
			if (activity.bitmap != null) {
				int bitmapWidth = activity.bitmap.getWidth();
				int bitmapHeight = activity.bitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postRotate(-90);
				// Rotating by -90 swaps the dimensions, so 400x300 becomes 300x400; the field now
				// holds the rotated copy.
				activity.bitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, bitmapWidth,
						bitmapHeight, matrix, true);
				activity.uiHandler.sendEmptyMessage(2);
			}
		} else if (view == activity.rotateRightButton) {
			if (activity.bitmap != null) {
				int bitmapWidth = activity.bitmap.getWidth();
				int bitmapHeight = activity.bitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				activity.bitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, bitmapWidth,
						bitmapHeight, matrix, true);
				activity.uiHandler.sendEmptyMessage(2);
			}
		}
	}

}
