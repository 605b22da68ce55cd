/*
 * Runs on the handler's thread and turns a what==1 message from CustomAdView into a broadcast
 * whose "position" extra is the new page index from arg1. Other codes are ignored.
 */
package cn.ralvitor.epai.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class AdViewHandler extends Handler {
	final CustomAdView adView;

	AdViewHandler(CustomAdView customadview) {
		super();
		adView = customadview;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent("cn.ralvitor.eCalender.AdView.CustomAdView_NowViewScreenChange");
			intent.putExtra("position", msg.arg1);// 告知当前屏
			adView.context.sendBroadcast(intent);
		}
	}

}
