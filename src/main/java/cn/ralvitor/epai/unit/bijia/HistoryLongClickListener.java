package cn.ralvitor.epai.unit.bijia;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.epai.R;

final class HistoryLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent,
			final View view, int position, long id) {
		// Returning false leaves the long press unconsumed for positions beyond the keyword list.
		if (position < activity.searchResult.keywords.size()) {
			new AlertDialog.Builder(activity)
			.setTitle(R.string.notice)
			.setMessage(R.string.barcode_history_delete)
			.setPositiveButton(R.string.btn_ok,
					new DeleteHistoryClickListener(this, position))
					.setNegativeButton(R.string.btn_cancel, null).show();
			return true;
		} else {
			return false;
		}
	}

	HistoryLongClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;
}
