/*
 * Runs the scale-and-copy off the UI thread, storing the new path and the decoded bitmap on the
 * activity. It then posts message 2 to display the result, even when loading failed.
 */
package cn.ralvitor.epai.common;

import android.graphics.BitmapFactory;

final class ImageLoadThread extends Thread {

	final DealImageActivity activity;

	private final String path;

	private final int mode;

	ImageLoadThread(DealImageActivity activity, String path, int mode) {
		super();
		this.activity = activity;
		this.path = path;
		this.mode = mode;
	}

	public final void run() {
		activity.uiHandler.sendEmptyMessage(1);
		ImageCompressor compressor = new ImageCompressor();
		try {
			activity.imagePath = compressor.saveScaledImage(path, mode != 2);
			activity.bitmap = BitmapFactory.decodeFile(activity.imagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.uiHandler.sendEmptyMessage(2);
	}
}
