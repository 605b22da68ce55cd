/*
 * Click handler for UploadBarcodeActivity's back, upload and picture views, matched by identity.
 * Upload needs a non-blank name and sends an empty description. Tapping the picture shows the
 * image-source options when none is chosen, or a second list handled by
 * UploadTypeItemClickListener.
 */
package cn.ralvitor.epai.unit.bijia;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.ListDialog;

final class UploadBarcodeClickListener implements View.OnClickListener {
	
	final UploadBarcodeActivity activity;
	
	UploadBarcodeClickListener(UploadBarcodeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v == activity.backButton)
			activity.finish();
		else if (v == activity.uploadButton) {
			// Because of trim, a name of only spaces counts as empty and shakes the field instead
			// of uploading.
			String name = activity.nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
				activity.nameEdit.startAnimation(shake);
			} else {
				activity.uploadBarcode(activity.barcode, name, "", activity.picturePath);
			}
		} else if (v == activity.barcodePicView) {
			if (TextUtils.isEmpty(activity.picturePath))
				activity.showImageOptions();
			else {
				ListDialog choosedia = new ListDialog(activity);
				choosedia.setItems(activity.imageChangeOptions, 
						new UploadTypeItemClickListener(this, choosedia));
				choosedia.show();
			}
		}
		
	}

}
