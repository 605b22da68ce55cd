package cn.ralvitor.epai.unit.bijia;

import android.view.View;

/**
 * Makes filter 1 the only checked one and searches from page 1 with sort 0.
 */
final class FirstFilterClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		activity.filterToggle1.setChecked(true);
		activity.filterToggle2.setChecked(false);
		activity.filterToggle3.setChecked(false);
		activity.startSearch(activity, activity.productBean.getKeyword(), 1, 0);
	}

	FirstFilterClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;
}
