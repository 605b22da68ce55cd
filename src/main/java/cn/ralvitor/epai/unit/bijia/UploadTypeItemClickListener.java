/*
 * Handles the picture options list opened by UploadBarcodeClickListener. Row 0 reopens the
 * image-source choice, and any other row clears picturePath and posts code 4 to the activity's
 * handler. The dialog closes in both cases.
 */
package cn.ralvitor.epai.unit.bijia;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.epai.common.ListDialog;

final class UploadTypeItemClickListener implements AdapterView.OnItemClickListener {
	
	final UploadBarcodeClickListener parent;
	
	private final ListDialog dialog;
	
	UploadTypeItemClickListener(final UploadBarcodeClickListener parent, final ListDialog dialog) {
		super();
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
		if (position == 0)
			this.parent.activity.showImageOptions();
		else {
			this.parent.activity.picturePath = "";
			this.parent.activity.handler.sendEmptyMessage(4);
		}
		dialog.cancel();
	}

}
