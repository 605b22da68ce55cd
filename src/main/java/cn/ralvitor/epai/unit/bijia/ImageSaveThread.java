package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.os.Message;

import java.util.Hashtable;

import cn.ralvitor.epai.manager.AffiliateLinkConverter;

/**
 * Background thread that replaces the activity's linkUrl with the result of buildAffiliateUrl and
 * posts the new value as message 5.
 */
final class ImageSaveThread extends Thread {
	
	final GoodsDetailedWebView activity;
	
	private final Context context;
	
	private final String sourceUrl;
	
	private final String imagePath;
	
	private final String fileName;
	
	ImageSaveThread(GoodsDetailedWebView activity, final Context context, final String sourceUrl,
			final String imagePath, final String fileName) {
		super();
		this.activity = activity;
		this.context = context;
		this.sourceUrl = sourceUrl;
		this.imagePath = imagePath;
		this.fileName = fileName;
	}
	
	@Override
	public final void run() {
		Hashtable<String, String> resultMap = new Hashtable<String, String>();
		try {
			// The extra name is fileName with a "t" prefix, so "a.jpg" becomes "ta.jpg". If this
			// throws, linkUrl keeps its old value and no message is sent.
			activity.linkUrl = AffiliateLinkConverter.buildAffiliateUrl(context, activity.linkUrl, 
					sourceUrl, imagePath, fileName, "t" + fileName);
			Message message = new Message();
			message.what = 5;
			message.obj = activity.linkUrl;
			activity.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
