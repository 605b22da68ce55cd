/*
 * Confirm action for clearing history. It empties the in-memory list, asks the screen to redraw,
 * then clears the stored barcodes.
 */
package cn.ralvitor.epai.unit.scan;

import android.content.DialogInterface;

import cn.ralvitor.epai.manager.DatabaseManager;

final class CleanHistoryListener implements
		android.content.DialogInterface.OnClickListener {
	final HistoryButtonClickListener owner;

	CleanHistoryListener(HistoryButtonClickListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		this.owner.activity.historyItems.clear();
		this.owner.activity.handler.sendEmptyMessage(1);
		// Only the side effect of getInstance is used, and its result is discarded.
		DatabaseManager.getInstance(this.owner.activity);
		DatabaseManager.clearBarcodes();
	}
}
