/*
 * Opens GoodsDetailedWebView for a tapped seller row, passing that row's link, title and price
 * along with the product picture.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.epai.model.ProductItem2;

final class ProductItemClickListener implements AdapterView.OnItemClickListener {
	
	final ProductActivity activity;
	
	ProductItemClickListener(final ProductActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 does nothing, and the rest are shifted by one into items; for example,
		// position 3 reads items.get(2).
		if (position != 0) {
			Intent intent = new Intent(activity, GoodsDetailedWebView.class);
			intent.putExtra("linkUrl", ((ProductItem2) activity.productBean.items
					.get(position - 1)).linkUrl);
			intent.putExtra("title", ((ProductItem2) activity.productBean.items
					.get(position - 1)).title);
			intent.putExtra("picurl", activity.productPic);
			intent.putExtra("price", ((ProductItem2) activity.productBean.items
					.get(position - 1)).price);
			activity.startActivity(intent);
		}
	}

}
