/*
 * List adapter over the activity's historyItems. It reads the list on every call, so a refresh
 * shows whatever the list holds at that moment. getView reuses rows through a holder stored in
 * each row's tag. A row shows the code only when it is all digits or kind is 2, and shows the
 * title unless kind is 2.
 */
package cn.ralvitor.epai.unit.scan;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.model.ProductItem;

final class HistoryAdapter extends BaseAdapter {
	final ScanHistoryActivity activity;
	LayoutInflater inflater;
	HistoryViewHolder viewHolder;

	HistoryAdapter(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	public final int getCount() {
		return this.activity.historyItems.size();
	}

	public final Object getItem(int i) {
		return this.activity.historyItems.get(i);
	}

	/**
	 * The id is the position, not the item's stored id.
	 */
	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in. Otherwise the holder comes
		// back from the tag.
		if (view == null) {
			this.inflater = LayoutInflater.from(this.activity);
			view = this.inflater.inflate(R.layout.scan_history_activity_item,
					null);
			this.viewHolder = new HistoryViewHolder(this.activity);
			this.viewHolder.codeText = (TextView) view
					.findViewById(R.id.textView_code);
			this.viewHolder.nameText = (TextView) view
					.findViewById(R.id.textView_name);
			view.setTag(this.viewHolder);
		} else {
			this.viewHolder = (HistoryViewHolder) view.getTag();
		}

		ProductItem item = (ProductItem) this.activity.historyItems.get(position);
		if (!TextUtils.isEmpty(item.code) && TextUtils.isDigitsOnly(item.code)) {
			this.viewHolder.codeText.setVisibility(View.VISIBLE);
			this.viewHolder.codeText.setText(item.code);
		} else {
			this.viewHolder.codeText.setVisibility(View.GONE);
		}

		// Kind 2 overrides the digits check. For example, code "abc" is hidden for kind 0 but
		// shown here, and the title is hidden.
		if (item.kind == 2) {
			this.viewHolder.nameText.setVisibility(View.GONE);
			this.viewHolder.codeText.setVisibility(View.VISIBLE);
			this.viewHolder.codeText.setText(item.code);
		} else {
			this.viewHolder.nameText.setVisibility(View.VISIBLE);
			this.viewHolder.nameText.setText(item.title);
		}

		return view;
	}
}
