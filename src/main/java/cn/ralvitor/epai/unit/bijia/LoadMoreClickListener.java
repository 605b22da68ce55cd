/*
 * Footer click handler that requests the next result page from ProductActivity, only while
 * productBean.page is below maxPage; otherwise the click does nothing.
 */
package cn.ralvitor.epai.unit.bijia;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	
	final ProductActivity activity;
	
	LoadMoreClickListener(final ProductActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.productBean.page < activity.productBean.maxPage)
			activity.loadProductList(activity, activity.epid,
					activity.productTitle, activity.productBean.page + 1);
		
	}

}
