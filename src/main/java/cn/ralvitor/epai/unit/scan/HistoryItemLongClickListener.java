/*
 * Long-pressing a history row asks for confirmation before DeleteHistoryListener deletes that
 * position.
 */
package cn.ralvitor.epai.unit.scan;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.epai.R;

final class HistoryItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final ScanHistoryActivity activity;

	HistoryItemLongClickListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	public final boolean onItemLongClick(AdapterView adapterView, View view,
			int position, long id) {
		boolean consumed = false;
		// Positions past the list end return false, so the event is not consumed. A valid row
		// returns true and captures the position for the delete listener.
		if (position < this.activity.historyItems.size()) {
			// 删除
			consumed = true;
			new AlertDialog.Builder(this.activity)
					.setTitle(R.string.notice)
					.setMessage(R.string.barcode_history_delete)
					.setPositiveButton(R.string.btn_ok,
							new DeleteHistoryListener(this, position))
					.setNegativeButton(R.string.btn_cancel, null).show();
		}
		return consumed;
	}
}
