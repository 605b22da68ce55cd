/*
 * Runs on the thread that owns the handler and, on message 1, shows the activity's picBitmap in
 * the product image view; other codes are ignored.
 */
package cn.ralvitor.epai.unit.bijia;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the downloaded product picture.
 */
final class ProductImageHandler extends Handler {

	final ProductDetialActivity activity;
	
	ProductImageHandler(ProductDetialActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.productImage.setImageBitmap(activity.picBitmap);
				break;
			default:
				break;
		}
	}
	
}
