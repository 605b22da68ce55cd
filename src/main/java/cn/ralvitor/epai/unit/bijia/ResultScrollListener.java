package cn.ralvitor.epai.unit.bijia;

import android.widget.AbsListView;

final class ResultScrollListener implements android.widget.AbsListView.OnScrollListener {
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is the last visible position minus one. With the header at 0, 20 items and the
		// footer at 21, showing the footer gives 21 - 1 = 20, which matches getCount() on idle.
		activity.lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
		activity.firstVisibleIndex = firstVisibleItem;
		activity.isLoading = true;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_FLING:
				if (activity.goodsAdapter != null)
					activity.goodsAdapter.imageLoader.pause();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				if (activity.goodsAdapter != null)
					activity.goodsAdapter.imageLoader.pause();
				break;
			case SCROLL_STATE_IDLE:
				// load the next page once the list has been scrolled to its end
				if (activity.lastVisibleIndex == activity.goodsAdapter.getCount())
					if (activity.searchRequest.page < activity.searchRequest.maxPage) {
						// The next page uses the sort of whichever toggle is checked (0, 1 or 2)
						// and falls back to 0.
						int sort = 0;
						if (activity.filterToggle1.isChecked()) {
							sort = 0;
						} else if (activity.filterToggle2.isChecked()) {
							sort = 1;
						} else if (activity.filterToggle3.isChecked()) {
							sort = 2;
						}
						activity.startSearch(activity, activity.productBean
								.getKeyword(),
								activity.searchRequest.page + 1,
								sort);
					} else if (activity.searchRequest.page == activity.searchRequest.maxPage) {
						activity.goodsListView.removeFooterView(activity.footView);
					}
				activity.isLoading = false;
				activity.removeImgs();
				activity.loadVisibleImages();
				break;
		}
	}

	ResultScrollListener(SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;
}
