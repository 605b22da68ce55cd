package cn.ralvitor.epai.unit.bijia;

import android.view.View;

/**
 * Makes filter 2 the only checked one and searches from page 1 with sort 1.
 */
final class SecondFilterClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		activity.filterToggle1.setChecked(false);
		activity.filterToggle2.setChecked(true);
		activity.filterToggle3.setChecked(false);
		activity.startSearch(activity, activity.productBean.getKeyword(), 1, 1);
	}

	SecondFilterClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;
}
