/*
 * Background thread that rewrites GoodsDetailedWebView.linkUrl through AffiliateLinkConverter,
 * using the context and the ttid, imsi and imei it was given. It then posts the new URL to the
 * activity's handler.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.os.Message;

import java.util.Hashtable;

import cn.ralvitor.epai.manager.AffiliateLinkConverter;

final class ImageSaveThread extends Thread {
	
	final GoodsDetailedWebView activity;
	
	private final Context context;
	
	private final String ttid;
	
	private final String imsi;
	
	private final String imei;
	
	ImageSaveThread(GoodsDetailedWebView activity, final Context context, final String ttid,
			final String imsi, final String imei) {
		super();
		this.activity = activity;
		this.context = context;
		this.ttid = ttid;
		this.imsi = imsi;
		this.imei = imei;
	}
	
	@Override
	public final void run() {
		Hashtable<String, String> resultMap = new Hashtable<String, String>();
		try {
			// The last argument is imei with a "t" prefix. If this
			// throws, linkUrl keeps its old value and no message is sent.
			activity.linkUrl = AffiliateLinkConverter.buildAffiliateUrl(context, activity.linkUrl, 
					ttid, imsi, imei, "t" + imei);
			// Code 5 carries the converted URL in obj, as well as in the shared field written just
			// above.
			Message message = new Message();
			message.what = 5;
			message.obj = activity.linkUrl;
			activity.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
