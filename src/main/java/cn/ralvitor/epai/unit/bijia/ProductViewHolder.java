/*
 * Per-row view cache for the product list, holding title, thumbnail, badge, shop and price views
 * plus the owning ProductActivity.
 */
package cn.ralvitor.epai.unit.bijia;

import android.widget.ImageView;
import android.widget.TextView;

final class ProductViewHolder {
	
	final ProductActivity activity;
	
	ProductViewHolder(ProductActivity activity) {
		super();
		this.activity = activity;
	}

	//商品名称
	TextView titleView;

	//商品图片
	ImageView thumbView;
	
	//商品标签
	ImageView badgeView;
	
	//商品商店
	TextView shopView;
	
	//商品价格
	TextView priceView;

}
