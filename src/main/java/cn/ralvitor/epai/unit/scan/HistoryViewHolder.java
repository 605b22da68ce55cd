/*
 * Keeps a history row's two text views so getView can reuse them through the row tag.
 */
package cn.ralvitor.epai.unit.scan;

import android.widget.TextView;

final class HistoryViewHolder {
	TextView nameText;
	TextView codeText;
	final ScanHistoryActivity activity;

	HistoryViewHolder(ScanHistoryActivity activity) {
		this.activity = activity;
	}
}
