/*
 * Background thread that decodes thumbnails into productBean items from startIndex up to endIndex.
 * It downloads each missing file into the shared icon directory and posts code 6 so ProductHandler
 * refreshes the list.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;

import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.FileDownloader;

final class ThumbnailLoadThread extends Thread {
	
	final ProductActivity activity;
	
	private final int startIndex;
	
	private final int endIndex;
	
	private final Context context;

	ThumbnailLoadThread(final ProductActivity activity, int startIndex, int endIndex,
			Context context) {
		super();
		this.activity = activity;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.context = context;
	}

	@Override
	public final synchronized void run() {
		// The item count is rechecked on each pass, so the loop also stops if the list gets
		// shorter. With start 4 and end 10, updates are sent at i 6 and 9.
		for (int i = startIndex; i < activity.productBean.items.size()
				&& i < endIndex; i++) {
			// The cache name is the text after the last slash of picUrl, so URLs ending in the
			// same name share one file.
			String imgName = activity.productBean.items.get(i).picUrl
					.substring(activity.productBean.items.get(i).picUrl
							.lastIndexOf("/") + 1);// 抽取文件名
			if (activity.productBean.items.get(i).bitmap == null 
					&& !activity.productBean.items.get(i).picUrl.equals("")) {
				// Unlike HeaderImageLoadThread, the download call here has no try/catch around it.
				File f = new File(StoragePaths.iconDir + imgName);
				if (!f.exists())
					// 图片下载
					FileDownloader.downloadFile(context,
							activity.productBean.items.get(i).picUrl,
							f.getAbsolutePath());
				// 下载完成后将图片放入列表指定位置
				activity.productBean.items.get(i).bitmap = BitmapFactory
						.decodeFile(f.getAbsolutePath());
			}
			// 每3张图片或产品列表的最后一张图片或本页的最后一张图片通知一次界面更新数据
			if (i % 3 == 0 || i == activity.productBean.items.size() - 1 || i == endIndex - 1)
				activity.uiHandler.sendEmptyMessage(6);
		}
	}

}
