/*
 * Handles the two buttons of the product detail screen. The first builds a favorite from the
 * activity's current product fields, saves it and shows a toast. The second closes the screen.
 */
package cn.ralvitor.epai.unit.bijia;

import android.view.View;
import android.widget.Toast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductDetail;

final class ProductDetailClickListener implements View.OnClickListener {

	final ProductDetialActivity activity;

	ProductDetailClickListener(ProductDetialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			// Add the product to the favorites
			case R.id.button1:
				ProductDetail item = new ProductDetail();
				item.setName(activity.productTitle);
				item.setPrice(activity.productPrice);
				item.setPicUrl(activity.productPic);
				item.setEpid(activity.epid);
				item.setNote(activity.productNote);
				// No single-seller link is kept for a favorite, so an empty string is stored.
				item.setOneSellerUrl("");

				// The result of getInstance is discarded; it is called only for its effect, before
				// the static save and close calls.
				DatabaseManager.getInstance(activity);
				DatabaseManager.saveCollect(item);
				DatabaseManager.close();
				
				Toast.makeText(activity, "\u52a0\u5165\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT).show();
				break;
				
			case R.id.button2:
				activity.finish();
				break;
		}
	}
}
