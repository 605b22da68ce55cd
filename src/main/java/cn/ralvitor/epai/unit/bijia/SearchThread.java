/*
 * Fetches one page of search results on a background thread and reports to the activity's
 * uiHandler. It sends message 1 before a first page, 2 when a first page arrives or the fetch
 * returns null, 4 for later pages and 3 on an exception. Each fetched item is copied into a
 * GoodsItem, except those from one fixed seller nickname. For first pages the keyword is then
 * recorded once, whatever the outcome.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.GoodsItem;
import cn.ralvitor.epai.model.ProductItem;
import cn.ralvitor.epai.model.SearchResult;
import cn.ralvitor.net.SearchApi;
import cn.ralvitor.taobao.model.SearchPage;

/**
 * Loads one page of search results and records the keyword.
 */
final class SearchThread extends Thread {

	/**
	 * A page of 1 or below means a first page, and higher values mean follow-up pages.
	 */
	private final int page;
	private final String keyword;
	private final Context context;
	private final int sort;
	final SearchActivity activity;

	SearchThread(SearchActivity activity, final int page, final String keyword, Context context, final int sort) {
		this.activity = activity;
		this.page = page;
		this.keyword = keyword;
		this.context = context;
		this.sort = sort;
	}

	@Override
	public final void run() {
		try {
			
			if (page <= 1) {
				activity.uiHandler.sendEmptyMessage(1);
			}

			// The new api object is stored on the activity and replaces any earlier one.
			activity.searchApi = new SearchApi(keyword, sort);
			SearchPage pageData = activity.searchApi.fetchPage(page);
			// A null page sends message 2 without obj, and the finally block still records the
			// keyword.
			if (pageData == null) {
				activity.uiHandler.sendEmptyMessage(2);
				return;
			}

			SearchResult searchResult = new SearchResult();
			searchResult.resultCode = pageData.resultCode;
			searchResult.totalCount = pageData.totalCount;
			searchResult.page = pageData.page;
			searchResult.maxPage = pageData.maxPage;
			for (int i = 0, j = pageData.items.size(); i < j; i++) {
				GoodsItem item = new GoodsItem();
				item.from = pageData.items.get(i).nickName;
				// Items whose seller nickname equals this fixed string are dropped, so a result
				// can hold fewer items than the page returned.
				if (!"1\u53f7\u5e97".equals(item.from)) {
					item.title = pageData.items.get(i).title;
					item.price = pageData.items.get(i).price;
					item.link = pageData.items.get(i).key;
					item.type = pageData.items.get(i).type;
					item.wap = pageData.items.get(i).linkWapUrl;
					item.saleNum = pageData.items.get(i).sales;
					item.picUrl = pageData.items.get(i).picUrl;
					item.address = pageData.items.get(i).location;
					item.shopCount = pageData.items.get(i).sellerCount;
					item.note = pageData.items.get(i).propListStr;
					searchResult.items.add(item);
				}
			}

			// The first page replaces the list, later pages are appended
			if (page <= 1) {
				// A result on message 2 always carries obj, and arg1 holds the page. Follow-up
				// pages use message 4.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = searchResult;
				msg.arg1 = page;
				activity.uiHandler.sendMessage(msg);
				
			} else {
				Message msg = new Message();
				// Follow-up pages carry no arg1.
				msg.what = 4;
				msg.obj = searchResult;
				activity.uiHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// For a first page this comes after message 1 has already been sent.
			activity.uiHandler.sendEmptyMessage(3);

		} finally {
			if (page <= 1) {
				DatabaseManager.getInstance(activity);
				
				// Store the keyword unless it is already in the database
				Cursor cur = DatabaseManager.queryBarcodeByName(keyword);
				// A null or empty cursor means no match, so the keyword is inserted with code and
				// title both set to it, kind 0 and the current time.
				if (null == cur || !cur.moveToFirst()) {
					ProductItem barcode = new ProductItem();
					barcode.code = keyword;
					barcode.title = keyword;
					barcode.kind = 0;
					barcode.updateTime = System.currentTimeMillis();

					DatabaseManager.insertBarcode(barcode);
				}
				
				// The cursor is closed only after the check, and only if the query returned one.
				if (cur != null) {
					cur.close();
				}
			}
		}
	}
}
