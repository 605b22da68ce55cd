/*
 * Deletes one saved search keyword once the user confirms the dialog raised by
 * HistoryLongClickListener, removing it from the database and from the in-memory keyword list,
 * then signalling the activity's UI handler to redraw the history.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.DialogInterface;

import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.KeyValuePair;

final class DeleteHistoryClickListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		DatabaseManager.getInstance(parent.activity);
		DatabaseManager.deleteSearchKeyword(
				((KeyValuePair) parent.activity.searchResult.keywords.get(
						position)).value);
		parent.activity.searchResult.keywords.remove(position);
		// Code 11 is the code on which SearchHandler binds a fresh HistoryAdapter, so the list
		// stops showing the removed entry.
		parent.activity.uiHandler.sendEmptyMessage(11);
	}

	DeleteHistoryClickListener(final HistoryLongClickListener parent, final int position) {
		this.parent = parent;
		this.position = position;
	}

	private final int position;
	final HistoryLongClickListener parent;
}
