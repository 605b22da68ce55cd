/*
 * Runs on the main thread and redraws the history screen for message 1, the only code it handles.
 */
package cn.ralvitor.epai.unit.scan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.epai.R;

final class ScanHistoryHandler extends Handler {
	final ScanHistoryActivity activity;

	ScanHistoryHandler(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 更新显示界面
			if (this.activity.historyItems.size() == 0) {
				this.activity.errorLayout.setVisibility(View.VISIBLE);
				this.activity.errorText
						.setBackgroundDrawable(this.activity
								.getResources()
								.getDrawable(R.drawable.no_compare));
				this.activity.historyList.setVisibility(View.GONE);
			} else {
				this.activity.errorLayout.setVisibility(View.GONE);
				this.activity.historyList.setVisibility(View.VISIBLE);
				// The adapter is created on the first non-empty redraw. Later redraws only notify
				// it, because it reads historyItems directly.
				if (this.activity.adapter == null) {
					this.activity.adapter = new HistoryAdapter(this.activity);
					this.activity.historyList
							.setAdapter(this.activity.adapter);
				} else {
					this.activity.adapter.notifyDataSetChanged();
				}
			}
			break;
		}

		super.handleMessage(msg);
	}
}
