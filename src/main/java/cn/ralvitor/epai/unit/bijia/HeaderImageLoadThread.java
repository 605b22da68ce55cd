/*
 * Background thread that fills ProductActivity.picBitmap from a cached icon file, downloading it
 * first when the file is absent.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.FileDownloader;

final class HeaderImageLoadThread extends Thread {
	
	final ProductActivity activity;
	
	private final String url;
	
	private final Context context;
	
	HeaderImageLoadThread(final ProductActivity activity, final String url,
			final Context context) {
		super();
		this.activity = activity;
		this.url = url;
		this.context = context;
	}

	@Override
	public final synchronized void run() {
		if (activity.picBitmap == null && !TextUtils.isEmpty(url)) {
			// The cache name is the text after the last slash; for example, .../img/a.jpg gives
			// a.jpg, so URLs ending in the same name share one file.
			String imgName = url.substring(url.lastIndexOf("/") + 1);
			File f = new File(StoragePaths.iconDir + imgName);
			if (!f.exists()) { 
				try {
					FileDownloader.downloadFile(context, url, f.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Decoding runs even after a failed download; decodeFile returns null when the file
			// cannot be decoded.
			activity.picBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		// Code 5 is sent even when nothing was loaded, so ProductHandler sets whatever picBitmap
		// holds, possibly null.
		activity.uiHandler.sendEmptyMessage(5);
	}

}
