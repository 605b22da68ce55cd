/*
 * Moves download callbacks onto the service's handler as messages 82 and 83, so queue and
 * notification changes happen on that handler's thread.
 */
package jallalor.mobi.market.download;

import android.os.Bundle;
import android.os.Message;

final class ServiceEventSender implements DownloadEventListener {

	final DownloadMarketService service;

	ServiceEventSender(DownloadMarketService service) {
		this.service = service;
	}

	@Override
	public final void onTaskFinished(final String path, final String netUrl) {
		Message msg = new Message();
		msg.arg1 = 82;
		Bundle bundle = new Bundle();
		// These bundle keys must match the keys that DownloadMessageHandler reads in case 82.
		bundle.putString("netUrl", netUrl);
		bundle.putString("localPath", path);
		msg.setData(bundle);
		service.handler.sendMessage(msg);
	}

	@Override
	public final void onTaskRemoved(final int notifyId, final String netUrl) {
		Message msg = new Message();
		msg.arg1 = 83;
		Bundle bundle = new Bundle();
		// The notification id is stored under "taskId", which case 83 passes on to
		// cancelNotification.
		bundle.putInt("taskId", notifyId);
		bundle.putString("netUrl", netUrl);
		msg.setData(bundle);
		service.handler.sendMessage(msg);
	}
}
