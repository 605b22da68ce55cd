package cn.ralvitor.epai.unit.bijia;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ralvitor.epai.common.BitmapListener;

final class SearchImageCallback implements BitmapListener {

	final SearchActivity activity;
	
	SearchImageCallback(SearchActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * Stores the loaded bitmap and shows it if its view is still in the list.
	 */
	@Override
	public final void onBitmapLoaded(Integer position, Bitmap b, String url) {

		// Rows tag their ImageView with the image URL. With no match, the bitmap is neither stored
		// nor shown.
		ImageView iv = (ImageView) activity.goodsListView.findViewWithTag(url);
		if (iv == null) {
			return;
		}

		// position must be a valid index into searchRequest.items, and a null bitmap is stored as
		// well.
		activity.searchRequest.items.get(position).picBitmap = b;
		if (b != null) {
			iv.setImageBitmap(b);
		}
	}
}
