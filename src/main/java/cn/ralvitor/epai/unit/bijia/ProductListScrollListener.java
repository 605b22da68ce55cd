package cn.ralvitor.epai.unit.bijia;

import android.view.View;
import android.widget.AbsListView;

final class ProductListScrollListener implements AbsListView.OnScrollListener {
	
	final ProductActivity activity;
	
	ProductListScrollListener(final ProductActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastVisiblePosition is the last visible row. With first row 10 and 5 rows visible
		// it is 14.
		activity.lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling stops at the list end with pages left.
		// productAdapter must already be set here.
		if (activity.lastVisiblePosition - 1 == activity.productAdapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE && //处于空闲状态
				activity.productBean.page < activity.productBean.maxPage) {
				activity.moreProgressBar.setVisibility(View.VISIBLE);
				activity.loadProductList(activity, activity.epid,
						activity.productTitle, activity.productBean.page + 1);
			}
	}

}
