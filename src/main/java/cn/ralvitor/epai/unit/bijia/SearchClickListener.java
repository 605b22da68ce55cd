/*
 * Dispatches clicks on the search screen. Back closes the screen, and tapping the input field
 * resets the result and shows the history panel. The search button selects the first filter toggle
 * and starts page 1 for the typed keyword. Retry reruns page 1 for the keyword kept in the bean.
 */
package cn.ralvitor.epai.unit.bijia;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ResultList;

final class SearchClickListener implements View.OnClickListener {

	final SearchActivity activity;
	
	SearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button2:
				activity.finish();
				break;

			// Switch back to the search history
			case R.id.editText1:
				activity.searchResult = new ResultList();
				activity.historyLayout.setVisibility(View.VISIBLE);
				activity.resultLayout.setVisibility(View.GONE);
				activity.showSearchHistory();
				break;
				
			case R.id.search_button1:

				activity.filterToggle1.setChecked(true);
				activity.filterToggle2.setChecked(false);
				activity.filterToggle3.setChecked(false);
				
				// The check uses the untrimmed text. The keyword stored in the bean and in the
				// history keeps any spaces, and only the text passed to startSearch is trimmed.
				if (activity.searchEdit.getText().toString().equals("")) {
					// Empty keyword: shake the input field

					Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
					activity.searchEdit.startAnimation(shake);

				} else {
					activity.productBean.setKeyword(activity.searchEdit.getText().toString());
					DatabaseManager.getInstance(activity);
					DatabaseManager.saveSearchKeyword(activity.searchEdit.getText().toString());
					DatabaseManager.close();
					// Page 1 and sort 0 are passed with the application context, whereas retry
					// passes the activity itself.
					activity.startSearch(activity.getApplicationContext(),
							activity.searchEdit.getText().toString().trim(), 1, 0);
				}
				break;
				
			case R.id.button_retry:
				activity.startSearch(activity, activity.productBean.getKeyword(), 1, 0);
				break;
			
			default:
				break;
		}
	}
}
