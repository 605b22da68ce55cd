package cn.ralvitor.epai.unit.scan;

import android.content.DialogInterface;

import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductItem;

final class DeleteHistoryListener implements
		android.content.DialogInterface.OnClickListener {
	final HistoryItemLongClickListener owner;
	private final int position;

	DeleteHistoryListener(HistoryItemLongClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		// The instance is obtained with the activity context before the static delete call uses
		// it.
		DatabaseManager.getInstance(this.owner.activity);
		// Deletes the row by item.id, which holds column 0 of the query. The item is then
		// removed from memory and the list is redrawn.
		DatabaseManager.deleteBarcodeById(((ProductItem) this.owner.activity.historyItems.get(this.position)).id);
		this.owner.activity.historyItems.remove(this.position);
		this.owner.activity.handler.sendEmptyMessage(1);
	}
}
