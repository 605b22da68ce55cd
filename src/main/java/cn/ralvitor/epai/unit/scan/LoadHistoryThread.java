/*
 * Loads every stored barcode row on a background thread and appends each one to the activity's
 * historyItems as a ProductItem. It then sends message 1 so the handler shows either the list or
 * the empty view.
 */
package cn.ralvitor.epai.unit.scan;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductItem;

final class LoadHistoryThread extends Thread {
	final ScanHistoryActivity activity;
	private final Context context;

	LoadHistoryThread(ScanHistoryActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public final void run() {
		this.activity.handler.sendEmptyMessage(0);
		DatabaseManager.getInstance(this.context);
		Cursor cursor = DatabaseManager.queryAllBarcodes();
		// A null cursor or an empty result adds nothing, but message 1 is still sent, so the empty
		// view appears.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ProductItem item = new ProductItem();
					// Column positions follow the query. Column 3 is skipped, and id is the one
					// used for deletion.
					item.id = cursor.getInt(0);
					item.code = cursor.getString(1);
					item.title = cursor.getString(2);
					item.kind = cursor.getInt(4);
					item.data = cursor.getString(5);
					item.updateTime = cursor.getLong(6);
					this.activity.historyItems.add(item);
				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		this.activity.handler.sendEmptyMessage(1);
	}
}
