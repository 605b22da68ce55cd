package cn.ralvitor.epai.unit.bijia;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.model.SearchResult;

final class SearchHandler extends Handler {
	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		SearchResult result;
		switch (msg.what) {
		// Code 21 hides the history list and shows the no-history picture as the error text view's
		// background.
		case 21:
			activity.errorTextView.setVisibility(View.VISIBLE);
			activity.historyListView.setVisibility(View.GONE);
			activity.errorTextView
					.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.no_search_history));
			break;
		case 11:
			activity.errorTextView.setVisibility(View.GONE);
			activity.historyListView.setVisibility(View.VISIBLE);
			// A new adapter is bound instead of notifying the old one, so the list reads the
			// keyword list again.
			activity.historyAdapter = new HistoryAdapter(activity);
			activity.historyListView.setAdapter(activity.historyAdapter);
			break;
		case 1:
			activity.errorLayout.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.messageFrame.setVisibility(View.VISIBLE);
			break;
		case 2:
			activity.errorTextView.setVisibility(View.GONE);
			activity.historyLayout.setVisibility(View.GONE);
			activity.resultLayout.setVisibility(View.VISIBLE);
			// A null obj keeps the previous paging state and items, so only the views change.
			if (msg.obj != null) {
				result = (SearchResult) msg.obj;
				activity.searchRequest.resultCode = result.resultCode;
				activity.searchRequest.totalCount = result.totalCount;
				activity.searchRequest.page = result.page;
				activity.searchRequest.maxPage = result.maxPage;
				// With arg1 1 the results are replaced by the result's own list object; any other
				// value appends, as for a further page.
				if (msg.arg1 == 1) {
					activity.searchRequest.items.clear();
					activity.searchRequest.items = result.items;
				} else {
					activity.searchRequest.items.addAll(result.items);
				}
			}
			// An empty list on a later page only shows a toast and keeps what is already shown; on
			// the first page the header goes and the error layout appears.
			if (activity.searchRequest.items.size() <= 0) {
				activity.goodsListView.removeFooterView(activity.footView);
				if (activity.searchPage > 1)
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.goods_not_found), Toast.LENGTH_SHORT)
							.show();
				else {
					activity.goodsListView.removeHeaderView(activity.headerView);
					activity.errorLayout.setVisibility(View.VISIBLE);
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.loadingLayout.setVisibility(View.GONE);
					activity.messageFrame.setVisibility(View.VISIBLE);
				}
			} else {
				// Result code 0 rebuilds the summary text and the adapter; the header count check
				// keeps the header from being added twice.
				if (activity.searchRequest.resultCode == 0) {
					activity.aboutView.setText("搜索\""
							+ activity.searchEdit.getText().toString() + "\"共约"
							+ activity.searchRequest.totalCount + "个结果");
					if (activity.goodsListView.getHeaderViewsCount() <= 0)
						activity.goodsListView.addHeaderView(activity.headerView);
					// Page 2 of 5 keeps the footer, 5 of 5 drops it.
					if (activity.searchRequest.page >= activity.searchRequest.maxPage) {
						activity.goodsListView.removeFooterView(activity.footView);
					} else {
						if (activity.goodsListView.getFooterViewsCount() <= 0) {
							activity.goodsListView.addFooterView(activity.footView);
						}
					}
					activity.goodsAdapter = new ResultAdapter(activity);
					activity.goodsListView.setAdapter(activity.goodsAdapter);
				} else {
					activity.errorLayout.setVisibility(View.VISIBLE);
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.loadingLayout.setVisibility(View.GONE);
					activity.messageFrame.setVisibility(View.VISIBLE);
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.goods_not_found), Toast.LENGTH_SHORT)
							.show();
				}
				// Scrolls to position 1, the first item after the header, placed iconSizePx below
				// the top.
				activity.goodsListView.setSelectionFromTop(1,
						activity.iconSizePx);
				activity.messageFrame.setVisibility(View.GONE);
			}
			break;

		// A failed request on the first page clears the header and footer and shows the error
		// layout; on a later page only the footer goes and a network-error toast appears.
		case 3:
			if (activity.searchPage <= 1) {
				if (activity.goodsListView.getHeaderViewsCount() > 0)
					activity.goodsListView.removeHeaderView(activity.headerView);
			}
			if (activity.goodsListView.getFooterViewsCount() > 0)
				activity.goodsListView.removeFooterView(activity.footView);
			if (activity.searchPage > 1) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
			} else {
				activity.errorLayout.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.loadingLayout.setVisibility(View.GONE);
				activity.messageFrame.setVisibility(View.VISIBLE);
			}
			break;
		// Code 4 always appends and refreshes an existing adapter instead of binding a new one,
		// and it leaves the header and the summary text alone.
		case 4:
			if (msg.obj != null) {
				result = (SearchResult) msg.obj;
				activity.searchRequest.resultCode = result.resultCode;
				activity.searchRequest.totalCount = result.totalCount;
				activity.searchRequest.page = result.page;
				activity.searchRequest.maxPage = result.maxPage;
				activity.searchRequest.items.addAll(result.items);
			}
			if (activity.searchRequest.resultCode == 0) {
				activity.errorTextView.setVisibility(View.GONE);
				activity.historyLayout.setVisibility(View.GONE);
				activity.resultLayout.setVisibility(View.VISIBLE);
				// This branch only removes the footer; the footer is added back only in code 2.
				if (activity.searchRequest.page >= activity.searchRequest.maxPage) {
					activity.goodsListView.removeFooterView(activity.footView);
				}
				if (activity.goodsAdapter != null) {
					activity.goodsAdapter.notifyDataSetChanged();
				} else {
					activity.goodsAdapter = new ResultAdapter(activity);
					activity.goodsListView.setAdapter(activity.goodsAdapter);
				}
			} else {
				if (activity.searchRequest.page > 1) {
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.goods_not_found), Toast.LENGTH_SHORT)
							.show();
				} else {
					activity.errorLayout.setVisibility(View.VISIBLE);
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.loadingLayout.setVisibility(View.GONE);
					activity.messageFrame.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Code 5 only redraws existing rows and is ignored until a result adapter exists.
		case 5:
			if (activity.goodsAdapter != null) {
				activity.goodsAdapter.notifyDataSetChanged();
			}
			break;
		// Any other code shows the empty view without the loading indicator.
		default:
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.messageFrame.setVisibility(View.VISIBLE);
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		}
	}

	final SearchActivity activity;
}
