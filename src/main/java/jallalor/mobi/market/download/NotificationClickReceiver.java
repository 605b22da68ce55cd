/*
 * Turns a tap on a download notification into message code 90 carrying the task's url, which makes
 * DownloadMessageHandler open the stop or re-download dialog.
 */
package jallalor.mobi.market.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class NotificationClickReceiver extends BroadcastReceiver {

	final DownloadMarketService service;

	NotificationClickReceiver(DownloadMarketService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The action must match the string used by the notification's intent exactly; intents with
		// other actions are ignored.
		if (intent.getAction().equals("jallalor.mobo.download.notificationclick")) {
			String netUrl = intent.getStringExtra("netUrl");
			Message msg = new Message();
			msg.arg1 = 90;
			msg.obj = netUrl;
			service.handler.sendMessage(msg);
		}
	}
}
