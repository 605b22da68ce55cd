/*
 * Handles the download button of the update dialog. It passes the app name and the server-reported
 * url from UpdateInfo to DownloadMarketService.enqueueZipTask, using the manager's context.
 */
package cn.ralvitor.epai.update;

import android.content.DialogInterface;

import cn.ralvitor.epai.R;

import jallalor.mobi.market.download.DownloadMarketService;

final class DownloadClickListener implements DialogInterface.OnClickListener {

	private final UpdateHandler handler;

	DownloadClickListener(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadMarketService.enqueueZipTask(handler.manager.ctx, handler.manager.ctx
				.getString(R.string.app_name), false, "",
				handler.manager.info.url, "");
	}

}
