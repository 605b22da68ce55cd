/*
 * Background worker that fetches one page of comparison results and merges it into
 * ProductActivity's shared productBean and header fields, which it writes from off the UI thread.
 * It reports to ProductHandler with codes: 1 when a search starts fresh, 4 on an exception, then 2
 * after a first page or 3 after a later one.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;

import java.util.ArrayList;

import cn.ralvitor.epai.model.ProductItem2;
import cn.ralvitor.epai.model.ProductList2;
import cn.ralvitor.net.ProductDetailApi;
import cn.ralvitor.taobao.model.AuctionItem;
import cn.ralvitor.taobao.model.ProductDetail;

final class ProductFetchThread extends Thread {
	
	final ProductActivity activity;
	
	private final int page;
	
	private final Context context;
	
	private final String epid;
	
	private final String title;
	
	ProductFetchThread(final ProductActivity activity, int page,
			Context context, final String epid, final String title) {
		this.activity = activity;
		this.page = page;
		this.context = context;
		this.epid = epid;
		this.title = title;
	}

	/**
	 * 在后台线程中处理请求数据和数据转换
	 */
	@Override
	public final void run() {
		try {
			// Page 1 or a missing API object resets the search state before fetching.
			if (page <= 1 || activity.productApi == null) {
				activity.productApi = new ProductDetailApi(epid, title);
				activity.productBean = new ProductList2();//初始化数据结构
				activity.uiHandler.sendEmptyMessage(1);//更改页面
			}
			
			ProductDetail productDetail = activity.productApi.fetchPage(page);
			
			if (productDetail != null && productDetail.resultCode == 0) {
				// This is the count of rows already held, and new rows go after it; for example,
				// with 20 held, thumbnails load from index 20.
				int startPos = activity.productBean.items.size();
				activity.productBean.logo = productDetail.logo;
				activity.productBean.name = productDetail.name;
				activity.productBean.para = productDetail.para;
				activity.productBean.paraNote = productDetail.paraNote;
				activity.productBean.price = productDetail.price;
				activity.productBean.totalCount = productDetail.totalCount;
				activity.productBean.page = productDetail.page;
				activity.productBean.maxPage = productDetail.maxPage;
				activity.productPrice = activity.productBean.price;
				activity.productPic = activity.productBean.logo;
				activity.productNote = activity.productBean.paraNote;
				
				for (AuctionItem taobaoItem : (ArrayList<AuctionItem>) productDetail.items) {
					ProductItem2 item = new ProductItem2();
					item.title = taobaoItem.nickName;
					item.price = taobaoItem.price;
					item.linkUrl = taobaoItem.link;
					item.isWap = taobaoItem.linkWapUrl;
					// Rows whose link contains m.ouku.com are dropped, so fewer rows than the page
					// returned may be added.
					if (!item.linkUrl.contains("m.ouku.com")) {
						item.shop = taobaoItem.nickName;
						item.picUrl = taobaoItem.image;
						activity.productBean.items.add(item);
					}
				}
				activity.loadThumbnails(context, startPos,
						activity.productBean.items.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After code 4 the code still reaches the final 2 or 3 message below, so the handler
			// gets two messages for a failed page.
			activity.uiHandler.sendEmptyMessage(4);
		}
		if (page <= 1)
			activity.uiHandler.sendEmptyMessage(2);
		else
			activity.uiHandler.sendEmptyMessage(3);
	}
	
}
