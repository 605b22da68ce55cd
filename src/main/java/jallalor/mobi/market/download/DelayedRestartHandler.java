/*
 * Restarts queue processing after a pause: each scheduleRestart call replaces any pending restart,
 * and when the delay ends the handler hands control back to the service's processQueue.
 */
package jallalor.mobi.market.download;

import android.os.Handler;
import android.os.Message;

final class DelayedRestartHandler extends Handler {

	final DownloadMarketService service;

	DelayedRestartHandler(DownloadMarketService service) {
		this.service = service;
	}

	public final void scheduleRestart() {
		// Dropping any pending message 0 first means a burst of calls leads to one restart, 3000
		// ms after the last call.
		removeMessages(0);
		sendMessageDelayed(obtainMessage(0), 3000L);
	}

	@Override
	public final void handleMessage(Message msg) {
		service.processQueue(service);
	}
}
