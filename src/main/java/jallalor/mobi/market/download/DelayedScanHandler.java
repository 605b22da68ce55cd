/*
 * Drives the periodic notification refresh by posting arg1 81 to the service's handler after a
 * delay that can be changed at each call.
 */
package jallalor.mobi.market.download;

import android.os.Handler;
import android.os.Message;

final class DelayedScanHandler extends Handler {

	final DownloadMarketService service;

	DelayedScanHandler(DownloadMarketService service) {
		this.service = service;
	}

	public final void scheduleDelayed(final long delayInMilli) {
		// Removing the pending message keeps at most one refresh queued, so calls from several
		// places do not stack up ticks.
		removeMessages(0);
		sendMessageDelayed(obtainMessage(0), delayInMilli);
	}

	@Override
	public final void handleMessage(final Message msg) {
		Message scanMsg = new Message();
		// Code 81 is the notification-refresh case in DownloadMessageHandler, which calls
		// scheduleDelayed(2000) again, so once started the two repeat every 2 seconds.
		scanMsg.arg1 = 81;
		service.handler.sendMessage(scanMsg);
	}
}
