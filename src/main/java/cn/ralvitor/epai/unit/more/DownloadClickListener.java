package cn.ralvitor.epai.unit.more;

import android.content.DialogInterface;

import cn.ralvitor.epai.R;

import jallalor.mobi.market.download.DownloadMarketService;

final class DownloadClickListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateHandler updateHandler;

	DownloadClickListener(UpdateHandler updateHandler) {
		this.updateHandler = updateHandler;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		// Queues a download of the URL in the activity's updateInfo, labelled with the app name.
		// The URL is read at click time, so it comes from the latest successful check.
		DownloadMarketService.enqueueZipTask(
				this.updateHandler.activity, 
				updateHandler.activity.getString(R.string.app_name),
				false, 
				"", 
				this.updateHandler.activity.updateInfo.url, "");
	}
}
