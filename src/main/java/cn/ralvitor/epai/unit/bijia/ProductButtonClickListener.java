/*
 * Dispatches clicks on ProductActivity's header area and buttons. The header opens
 * ProductDetialActivity with the current product data, one button closes the activity, one saves
 * the product as a favourite, and retry reloads the list from page 1.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductDetail;

final class ProductButtonClickListener implements View.OnClickListener {
	
	final ProductActivity activity;
	
	ProductButtonClickListener(final ProductActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.frameLayout1: //展开商品详情
			Intent intent = new Intent(activity, ProductDetialActivity.class);
			intent.putExtra("title", activity.productTitle);
			intent.putExtra("price", activity.productPrice);
			intent.putExtra("note", activity.productBean.para);
			// The note extra is productBean.para, while the favourite below stores productNote,
			// which ProductFetchThread copies from paraNote.
			intent.putExtra("pic", activity.productPic);
			intent.putExtra("epid", activity.epid);
			activity.startActivity(intent);
			break;
		case R.id.button2: //关闭比价
			activity.finish();
			break;
		case R.id.button1: // 加入收藏
			ProductDetail goods = new ProductDetail();
			goods.setName(activity.productTitle);
			goods.setPrice(activity.productPrice);
			goods.setPicUrl(activity.productPic);
			goods.setEpid(activity.epid);
			goods.setNote(activity.productNote);
			goods.setOneSellerUrl("");
			// getInstance must run before the static saveCollect, with close after it;
			// GoodsDetailClickListener uses the same sequence.
			DatabaseManager.getInstance(activity);
			DatabaseManager.saveCollect(goods);
			DatabaseManager.close();
			
			Toast.makeText(activity, "加入收藏成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.button_retry://重试
			// Page 1 makes ProductFetchThread build a new API object and an empty productBean
			// before fetching.
			activity.loadProductList(activity, activity.epid, activity.productTitle, 1);
			break;
		default:
			break;
		}
	}

}
