/*
 * Binds the product offers held in the activity's product bean to list rows, reusing row views
 * through a tagged holder. Each row shows the offer's title and price, and its thumbnail once
 * loaded. It also shows a badge chosen by the wap flag and a label comparing the offer price with
 * the activity's reference price.
 */
package cn.ralvitor.epai.unit.bijia;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.model.ProductItem2;

import java.text.DecimalFormat;

final class ProductAdapter extends BaseAdapter {

	final ProductActivity activity;
	/**
	 * The holder of the row bound last; it is reassigned on every getView call.
	 */
	ProductViewHolder viewHolder;
	
	ProductAdapter(ProductActivity activity) {
		this.activity = activity;
	}	
	
	@Override
	public final int getCount() {
		return activity.productBean.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.productBean.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the item list changes.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row inflates the layout once and caches its child views in a holder stored with
		// setTag, so recycled rows skip the lookups.
		if (convertView == null) {
			viewHolder = new ProductViewHolder(activity);
			LayoutInflater inflater = LayoutInflater.from(activity);
		    convertView = inflater.inflate(R.layout.product_activity_item, null);
		    
			viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.badgeView = (ImageView) convertView.findViewById(R.id.imageView_isEpid);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.shopView = (TextView) convertView.findViewById(R.id.textView4);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProductViewHolder) convertView.getTag();
		}
		
		ProductItem2 productItem = activity.productBean.items.get(position);
		
		viewHolder.titleView.setText(productItem.title);
		viewHolder.priceView.setText(productItem.price);
		
		// A null bitmap leaves the image view as it was, which on a recycled row is the image it
		// showed before.
		if (productItem.bitmap != null) {
			viewHolder.thumbView.setImageBitmap(productItem.bitmap);
		}
		
		if (activity.productBean.items.size() > 0) {
			// Difference between this offer and the reference price
			Float minuPrice = (Float.valueOf(productItem.price) - Float.valueOf(activity.productPrice));
			String priceDiff = new DecimalFormat("#.00 ").format(minuPrice);
			if (minuPrice == 0) {
				viewHolder.shopView.setBackgroundResource(R.drawable.product_price_green);
				viewHolder.shopView.setText("\u53c2\u8003\u4ef7");
			} else if (minuPrice > 0) {
		        viewHolder.shopView.setBackgroundResource(R.drawable.product_price_grey);
		        viewHolder.shopView.setText("\u8d35" + priceDiff + "\u5143");
			} else if (minuPrice < 0) {
		        viewHolder.shopView.setBackgroundResource(0);
				viewHolder.shopView.setText("");
			}
		}
        
		if (productItem.isWap) {
			viewHolder.badgeView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_list_wap));
		} else {
			viewHolder.badgeView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_list_web));
		}
		
		return convertView;
	}

}
