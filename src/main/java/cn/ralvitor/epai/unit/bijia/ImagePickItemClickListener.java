/*
 * Handles the choice in UploadBarcodeActivity's image-source dialog. Row 0 starts
 * DealImageActivity with actionType 1 and request code 0. Any other row uses actionType 2 and
 * request code 1. The dialog is then cancelled.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.epai.common.DealImageActivity;
import cn.ralvitor.epai.common.ListDialog;

final class ImagePickItemClickListener implements AdapterView.OnItemClickListener {
	
	final UploadBarcodeActivity activity;
	
	private final ListDialog dialog;
	
	ImagePickItemClickListener(final UploadBarcodeActivity activity, final ListDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) {
			Intent startIntent = new Intent (activity, DealImageActivity.class);
			startIntent.putExtra("actionType", 1);
			activity.startActivityForResult(startIntent, 0);
		} else {
			Intent startIntent = new Intent (activity, DealImageActivity.class);
			startIntent.putExtra("actionType", 2);
			activity.startActivityForResult(startIntent, 1);
		}
		dialog.cancel();
	}

}
