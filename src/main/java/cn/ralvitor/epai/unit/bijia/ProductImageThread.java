/*
 * Unless the activity already holds a bitmap or the path is empty, downloads the picture into the
 * icon directory when no copy is there and decodes it into the activity's picBitmap. It then sends
 * message 1 to the activity's handler.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.FileDownloader;

import java.io.File;

final class ProductImageThread extends Thread {

	private final String imagePath;
	private final Context context;
	final ProductDetialActivity activity;

	ProductImageThread(ProductDetialActivity activity, String imagePath, Context context) {
		this.activity = activity;
		this.imagePath = imagePath;
		this.context = context;
	}

	@Override
	public final synchronized void run() {
		if (activity.picBitmap == null && !TextUtils.isEmpty(imagePath)) {

			// The local file is named by the text after the last slash, so a path ending in
			// /a/b.jpg maps to b.jpg.
			String picName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
			File picFile = new File(StoragePaths.iconDir + picName);

			if (!picFile.exists()) {
				try {
					FileDownloader.downloadFile(this.context, imagePath, picFile.getAbsolutePath());
				} catch (Exception e) {
					// A failed download is only logged; the decode below still runs, and message 1
					// is still sent.
					e.printStackTrace();
				}
			}
			activity.picBitmap = BitmapFactory.decodeFile(picFile.getAbsolutePath());

		}
		
		activity.handler.sendEmptyMessage(1);
	}
}
