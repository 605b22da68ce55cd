package cn.ralvitor.epai.unit.bijia;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.ImageLoader;
import cn.ralvitor.epai.model.GoodsItem;

final class ResultAdapter extends BaseAdapter {
	@Override
	public final int getCount() {
		return activity.searchRequest.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.searchRequest.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		GoodsViewHolder goodsView;
		if (convertView == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.search_list_item, null);
			goodsView = new GoodsViewHolder(activity, view);
			view.setTag(goodsView);
		} else {
			view = convertView;
			goodsView = (GoodsViewHolder) view.getTag();
		}

		GoodsItem goods = (GoodsItem) activity.searchRequest.items.get(
				position);
		goodsView.bindGoods(goods);
		// On a recycled row this replaces the previous item's URL tag with the current item's.
		goodsView.goodsImage.setTag(goods.picUrl);
		if (goods.picBitmap == null) {
			// A null or empty URL queues nothing, so the row keeps the nopic placeholder.
			if (!TextUtils.isEmpty(goods.picUrl)) {
				imageLoader.submitLoad(Integer.valueOf(position), goods.picUrl,
						activity.callback);
			}
			if (goods.picBitmap == null)
				goodsView.goodsImage.setImageResource(R.drawable.nopic);
			else
				goodsView.goodsImage.setImageBitmap(goods.picBitmap);
		} else {
			goodsView.goodsImage.setImageBitmap(goods.picBitmap);
		}
		return view;
	}

	/**
	 * Public so ResultScrollListener can pause loading during flings and touch scrolls.
	 */
	public ImageLoader imageLoader = new ImageLoader();
	final SearchActivity activity;

	public ResultAdapter(SearchActivity activity) {
		this.activity = activity;
	}
}
