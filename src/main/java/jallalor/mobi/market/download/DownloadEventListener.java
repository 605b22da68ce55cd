/*
 * Callbacks for the end of a download; ServiceEventSender turns each one into a handler message.
 */
package jallalor.mobi.market.download;

public interface DownloadEventListener {
	void onTaskRemoved(final int taskId, String netUrl);

	void onTaskFinished(final String localPath, final String netUrl);

}
