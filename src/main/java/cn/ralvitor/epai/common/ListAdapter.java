/*
 * Adapter that shows ListDialog.items as rows of list_dialog_item, each displaying one entry's
 * text. It reads the dialog's list on every call, so replacing that list changes what the adapter
 * reports.
 */
package cn.ralvitor.epai.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.epai.R;

final class ListAdapter extends BaseAdapter {
	final ListDialog dialog;

	LayoutInflater inflater;

	ListAdapter(ListDialog listdialog) {
		this.dialog = listdialog;
	}

	public final int getCount() {
		return dialog.items.size();
	}

	public final Object getItem(int i) {
		return dialog.items.get(i);
	}

	public final long getItemId(int i) {
		// Ids are simply positions, so an item's id changes if the items are reordered.
		return i;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		inflater = LayoutInflater.from(dialog.context);
		ItemViewHolder itemviewholder;
		// Only a new row is inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.list_dialog_item, null);
			itemviewholder = new ItemViewHolder(dialog);
			itemviewholder.textView = (TextView) view
					.findViewById(R.id.TextView01);
			view.setTag(itemviewholder);
		} else {
			itemviewholder = (ItemViewHolder) view.getTag();
		}
		// Entries must be CharSequences; anything else placed in the public items list fails this
		// cast.
		itemviewholder.textView.setText((CharSequence) dialog.items.get(position));
		return view;
	}
}
