/*
 * Recycles and clears the bitmap of each result item lying more than four positions outside the
 * visible range, stopping once the activity starts loading.
 */
package cn.ralvitor.epai.unit.bijia;

import cn.ralvitor.epai.model.GoodsItem;

/**
 * Frees the bitmaps of items lying far outside the visible range.
 */
final class BitmapRecycleThread extends Thread {

	final SearchActivity activity;
	
	BitmapRecycleThread(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		for (int i = 0; i < activity.searchRequest.items.size(); i++) {
			if (activity.isLoading) {
				break;
			}
			// Example: with rows 10 to 15 visible, items 6 to 19 keep their bitmaps, while 5 and
			// 20 are freed.
			if (i < activity.firstVisibleIndex - 4 || i > activity.lastVisibleIndex + 4) {
				GoodsItem item = activity.searchRequest.items.get(i);
				if (item != null) {
					if (item.picBitmap != null) 
					{
						item.picBitmap.recycle();
					}
					item.picBitmap = null;
				}
			}
		}

	}
}
