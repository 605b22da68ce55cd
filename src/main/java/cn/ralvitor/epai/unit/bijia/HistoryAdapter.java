package cn.ralvitor.epai.unit.bijia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.model.KeyValuePair;

final class HistoryAdapter extends BaseAdapter {
	@Override
	public final int getCount() {
		return this.activity.searchResult.keywords.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.searchResult.keywords.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier keyword is deleted.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		KeywordViewHolder keyView;
		if (convertView == null) {
			keyView = new KeywordViewHolder(activity);
			view = activity.inflater.inflate(R.layout.search_history_item, null);
					keyView.keyTextView = ((TextView) view.findViewById(
							R.id.keys_textView1));
					view.setTag(keyView);
		} else {
			view = convertView;
					keyView = (KeywordViewHolder) view.getTag();
		}
		keyView.keyTextView.setText(((KeyValuePair) activity.searchResult.keywords.get(
				position)).key);
        return view;
    }

	HistoryAdapter(SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;
}
