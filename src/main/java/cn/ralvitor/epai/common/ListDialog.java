/*
 * Dialog that shows a plain list of strings. setItems copies the strings into items, builds a new
 * white ListView backed by ListAdapter, and installs it as the dialog's view.
 */
package cn.ralvitor.epai.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public final class ListDialog extends AlertDialog {
	Context context;
	public ListView listView;

	public ArrayList items = new ArrayList();

	public ListDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Call this before show; each call replaces both the list and the ListView, and a null array
	 * throws.
	 */
	public final void setItems(String[] items, AdapterView.OnItemClickListener listener) {
		this.items = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			this.items.add(items[i]);
		}
		listView = new ListView(context);
		// A hint of 0 is transparent, which avoids the default dark fill while the list scrolls.
		listView.setCacheColorHint(0);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ListAdapter(this));
		listView.setOnItemClickListener(listener);
		setView(listView, 0, 0, 0, 0);
	}

	// Any touch on the dialog closes it.
	public final boolean onTouchEvent(MotionEvent motion) {
		cancel();
		return super.onTouchEvent(motion);
	}
}
