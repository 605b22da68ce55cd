/*
 * Handles the back and clear buttons of the history screen. Back finishes the activity. Clear asks
 * for confirmation and leaves the clearing itself to CleanHistoryListener.
 */
package cn.ralvitor.epai.unit.scan;

import android.app.AlertDialog;
import android.view.View;

import cn.ralvitor.epai.R;

final class HistoryButtonClickListener implements View.OnClickListener {
	final ScanHistoryActivity activity;

	HistoryButtonClickListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.button_back:
			//返回
			this.activity.finish();
			break;
		case R.id.button_clean:
			//清空
			if (this.activity.historyItems.size() > 0) {
				// Only the positive button acts. Cancel has no listener and just closes the
				// dialog.
				new AlertDialog.Builder(this.activity)
						.setTitle(
								this.activity.getResources().getString(
										R.string.notice))
						.setMessage(
								this.activity.getResources().getString(
										R.string.history_clean_notice))
						.setPositiveButton(
								this.activity.getResources().getString(
										R.string.ok),
								new CleanHistoryListener(this))
						.setNegativeButton(
								this.activity.getResources().getString(
										R.string.cancel), null)
						.show();
			}
			break;
		default:
			break;
		}
	}
}
