/*
 * Callback for the code option dialog. onCopy puts the scanned text on the clipboard and shows a
 * confirmation toast, and onDismiss does nothing.
 */
package cn.ralvitor.epai.unit.scan;

import android.content.Context;
import android.text.ClipboardManager;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.CodeDialogCallback;
import cn.ralvitor.epai.manager.CommonUtils;

final class CopyCodeCallback implements CodeDialogCallback{
	final HistoryItemClickListener owner;
	private final String text;

	CopyCodeCallback(HistoryItemClickListener owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void onCopy() {
		// The clipboard service is cast to android.text.ClipboardManager, whose setText stores the
		// text as plain text.
		ClipboardManager clipboard = (ClipboardManager) this.owner.activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		CommonUtils.showToast(this.owner.activity.getApplicationContext(),
				this.owner.activity.getResources().getString(R.string.copy_done));
	}

	@Override
	public void onDismiss() {
	}
	
}
