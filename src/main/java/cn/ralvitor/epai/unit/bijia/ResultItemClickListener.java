package cn.ralvitor.epai.unit.bijia;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.GoodsItem;
import cn.ralvitor.epai.model.ProductDetail;

final class ResultItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// the list has a header view at position 0
		position -= 1;
		// Taps on the header (-1 after the shift) or on the footer (equal to the item count) are
		// ignored. For example, with 20 items, list position 21 is the footer and becomes 20,
		// which is rejected.
		if (position < 0 || position >= activity.searchRequest.items.size())
			return;
		// For type 1 the link is stored as the epid and the single-seller URL is left empty.
		if (((GoodsItem) activity.searchRequest.items.get(
				position)).type == 1) {
			ProductDetail productDetail = new ProductDetail();
			productDetail.setName(((GoodsItem) activity.searchRequest.items
					.get(
					position)).title);
			productDetail.setPrice(((GoodsItem) activity.searchRequest.items
					.get(
					position)).price);
			productDetail.setPicUrl(((GoodsItem) activity.searchRequest.items
					.get(
					position)).picUrl);
			productDetail.setEpid(((GoodsItem) activity.searchRequest.items.get(
					position)).link);
			productDetail.setNote(((GoodsItem) activity.searchRequest.items.get(
					position)).note);
			productDetail.wap = ((GoodsItem) activity.searchRequest.items.get(
					position)).wap;
			productDetail.setOneSellerUrl("");
			// getInstance is called only for its effect, since its result is ignored, before the
			// static save and close calls.
			DatabaseManager.getInstance(activity);
			DatabaseManager.saveBijia(productDetail);
			DatabaseManager.close();
			StoragePaths.active = true;
			Intent i = new Intent(activity, ProductActivity.class);
			i.putExtra("epid", ((GoodsItem) activity.searchRequest.items.get(
					position)).link);
			i.putExtra("title", ((GoodsItem) activity.searchRequest.items.get(
					position)).title);
			i.putExtra("price", ((GoodsItem) activity.searchRequest.items.get(
					position)).price);
			i
			.putExtra("pic", ((GoodsItem) activity.searchRequest.items.get(
					position)).picUrl);
			i
			.putExtra("note", ((GoodsItem) activity.searchRequest.items.get(
					position)).note);
			activity.startActivity(i);
		} else {
			// Other types swap those roles: the epid is empty and the link is saved as the
			// single-seller URL.
			ProductDetail productDetail = new ProductDetail();
			productDetail.setName(((GoodsItem) activity.searchRequest.items
					.get(
					position)).title);
			productDetail.setPrice(((GoodsItem) activity.searchRequest.items
					.get(
					position)).price);
			productDetail.setPicUrl(((GoodsItem) activity.searchRequest.items
					.get(
					position)).picUrl);
			productDetail.setEpid("");
			productDetail.setNote(((GoodsItem) activity.searchRequest.items.get(
					position)).note);
			productDetail.setOneSellerUrl(((GoodsItem) activity.searchRequest.items
					.get(
					position)).link);
			productDetail.wap = ((GoodsItem) activity.searchRequest.items.get(
					position)).wap;
			DatabaseManager.getInstance(activity);
			DatabaseManager.saveBijia(productDetail);
			DatabaseManager.close();
			StoragePaths.active = true;
			// The web view gets only the link, title and picture URL, under different keys from
			// ProductActivity's (picurl, not pic).
			Intent i = new Intent(activity, GoodsDetailedWebView.class);
			i
			.putExtra("linkUrl", ((GoodsItem) activity.searchRequest.items
					.get(
					position)).link);
			i.putExtra("title", ((GoodsItem) activity.searchRequest.items.get(
					position)).title);
			i
			.putExtra("picurl", ((GoodsItem) activity.searchRequest.items
					.get(
					position)).picUrl);
			activity.startActivity(i);
		}
	}

	ResultItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	final SearchActivity activity;
}
