package cn.ralvitor.epai.unit.bijia;

import android.view.View;

/**
 * Makes filter 3 the only checked one and searches from page 1 with sort 2.
 */
final class ThirdFilterClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		activity.filterToggle1.setChecked(false);
		activity.filterToggle2.setChecked(false);
		activity.filterToggle3.setChecked(true);
		activity.startSearch(activity, activity.productBean.getKeyword(), 1, 2);
	}

	ThirdFilterClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;
}
