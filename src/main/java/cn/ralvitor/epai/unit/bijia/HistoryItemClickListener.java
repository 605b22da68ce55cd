package cn.ralvitor.epai.unit.bijia;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.KeyValuePair;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			activity.filterToggle1.setChecked(true);
			activity.filterToggle2.setChecked(false);
			activity.filterToggle3.setChecked(false);
			activity.searchEdit.setText(((KeyValuePair) activity.searchResult.keywords.get(position)).key);
			// productBean must hold the keyword because the filter and scroll listeners search
			// again with getKeyword().
			activity.productBean.setKeyword(activity.searchEdit.getText().toString());
			Editable etext = activity.searchEdit.getText();
			Selection.setSelection(etext, etext.length());
			DatabaseManager.getInstance(activity);
			DatabaseManager.saveSearchKeyword(
					activity.searchEdit.getText().toString());
			DatabaseManager.close();
			activity.startSearch(activity, activity.searchEdit
					.getText().toString(), 1, 0);
		}

		HistoryItemClickListener(SearchActivity activity) {
			this.activity = activity;
		}

		final SearchActivity activity;
}
