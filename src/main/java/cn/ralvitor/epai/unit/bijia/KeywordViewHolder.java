package cn.ralvitor.epai.unit.bijia;

import android.widget.TextView;

	/**
	 * Holds a history row's text view, kept in the row's tag for reuse.
	 */
	final class KeywordViewHolder {
		TextView keyTextView;
		KeywordViewHolder(SearchActivity requester) {
			activity = requester;
		}

		final SearchActivity activity;
	};
