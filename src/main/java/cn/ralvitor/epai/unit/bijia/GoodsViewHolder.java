package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.model.GoodsItem;

public final class GoodsViewHolder {
	private TextView addressView, saleNumView, noteView, 
	fromView,shippingView, priceView, nameView;
	private ImageView epidImage;
	/**
	 * Public so ResultAdapter can set its tag and bitmap itself; bindGoods never touches it.
	 */
	public ImageView goodsImage;
	private Context context;

	public GoodsViewHolder(Context context, View convertView) {
		this.context = context;
		this.goodsImage = ((ImageView) convertView
				.findViewById(R.id.imageView_goods));
		this.epidImage = ((ImageView) convertView
				.findViewById(R.id.imageView_isEpid));
		this.nameView = ((TextView) convertView
				.findViewById(R.id.textView_goods_name));
		this.priceView = ((TextView) convertView
				.findViewById(R.id.textView_goods_price));
		this.shippingView = ((TextView) convertView
				.findViewById(R.id.textView_goods_yunfeiAndShopnum));
		this.addressView = ((TextView) convertView
				.findViewById(R.id.textView_goods_shopAddress));
		this.saleNumView = ((TextView) convertView
				.findViewById(R.id.textView_goods_saleNum));
		this.fromView = ((TextView) convertView
				.findViewById(R.id.textView_goods_from));
		this.noteView = ((TextView) convertView
				.findViewById(R.id.textView_goods_note));
	}

	/**
	 * Every string field is compared with equals, so each must be non-null. An empty string hides
	 * the matching view and a non-empty one shows it again, which also undoes a hide left by the
	 * previous item in a recycled row.
	 */
	public final void bindGoods(final GoodsItem goods) {
		if (goods.title.equals(""))
			this.nameView.setVisibility(View.GONE);
		else {
			this.nameView.setVisibility(View.VISIBLE);
			this.nameView.setText(goods.title);
		}
		if (goods.price.equals(""))
			this.priceView.setVisibility(View.GONE);
		else {
			this.priceView.setVisibility(View.VISIBLE);
			this.priceView.setText(new StringBuilder("￥").append(
					goods.price).toString());
		}
		if (goods.from.equals(""))
			this.fromView.setVisibility(View.GONE);
		else {
			this.fromView.setVisibility(View.VISIBLE);
			this.fromView.setText(goods.from);
		}

		// Shipping and shop count share one line: shipping "5" and count "3" give 运费：5约3家商家, only
		// the count gives 约3家商家, and neither hides the view.
		String contentString = "";
		if (!goods.shipping.equals(""))
			contentString = new StringBuilder("运费：").append(goods.shipping).toString();
		if (!goods.shopCount.equals(""))
			contentString = new StringBuilder(contentString).append("约")
			.append(goods.shopCount)
			.append("家商家").toString();
		if (contentString.equals("")) {
			this.shippingView.setVisibility(View.GONE);
		} else {
			this.shippingView.setVisibility(View.VISIBLE);
			this.shippingView.setText(contentString);
		}
		// Unlike the other fields, the sales view stays visible and is only blanked when there is
		// no sale count.
		if (goods.saleNum.equals("")) {
			this.saleNumView.setText("");
		} else {
			this.saleNumView.setText(
					new StringBuilder("最近销售:").append(
							goods.saleNum).append("件")
					.toString());
		}
		if (goods.address.equals(""))
			this.addressView.setVisibility(View.GONE);
		else {
			this.addressView.setVisibility(View.VISIBLE);
			this.addressView.setText(goods.address);
		}
		if (goods.from.equals(""))
			this.fromView.setVisibility(View.GONE);
		else {
			this.fromView.setVisibility(View.VISIBLE);
			this.fromView.setText(goods.from);
		}
		if (goods.note.equals(""))
			this.noteView.setVisibility(View.GONE);
		else {
			this.noteView.setVisibility(View.VISIBLE);
			this.noteView.setText(goods.note);
		}
		// Type 1 takes the arrow icon whatever wap holds; other items show the wap or web icon
		// according to the wap flag.
		if (goods.type == 1) {
			this.epidImage.setImageResource(R.drawable.ic_list_arrow);
		} else if (goods.wap) {
			this.epidImage.setImageResource(R.drawable.ic_list_wap);
		} else {
			this.epidImage.setImageResource(R.drawable.ic_list_web);
		}
	}
}
