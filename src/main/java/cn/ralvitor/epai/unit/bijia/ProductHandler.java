/*
 * UI-thread handler that turns message codes from ProductActivity's fetch and image threads into
 * view changes. Code 1 shows the loading frame, and 2 renders the first page or an empty or error
 * state. Code 3 refreshes the list after a later page and 4 reports a network failure. Code 5
 * shows the header bitmap and 6 refreshes rows after thumbnails decode.
 */
package cn.ralvitor.epai.unit.bijia;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.epai.R;

final class ProductHandler extends Handler {
	
	final ProductActivity activity;
	
	ProductHandler(ProductActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1://请求网络
			activity.errorLayout.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.GONE);
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.messageFrame.setVisibility(View.VISIBLE);
			break;
		case 2://获取数据响应
			// A non-empty list counts as success. The header is filled, a new ProductAdapter
			// replaces any earlier one, and loading chains on.
			if (activity.productBean.items.size() > 0){   //若获取数据成功, 加载头部商品信息和产品列表
				activity.messageFrame.setVisibility(View.GONE);
				activity.loadHeaderImage(activity, activity.productPic);
				activity.aboutView.setText("同款比价" + "(约" + activity.productBean.totalCount + "个商家)");
				activity.nameView.setText(activity.productTitle);
				activity.priceView.setText("￥" + activity.productPrice + "元");
				activity.noteView.setText(activity.productNote);
				activity.productAdapter = new ProductAdapter(activity);
				activity.listView.setAdapter(activity.productAdapter);
				// An empty productNote falls back to the bean's paraNote.
				if (TextUtils.isEmpty(activity.productNote))
					activity.noteView.setText(activity.productBean.paraNote);
				
				// 网络数据返回已经达到max page
				if (activity.productBean.page >= activity.productBean.maxPage)
					activity.listView.removeFooterView(activity.footView);
				// Only the first response chains here. Page 2 is requested at once, and its reply
				// arrives as code 3, which requests nothing further.
				if (activity.productBean.page<activity.productBean.maxPage)
					activity.loadProductList(activity, activity.epid,
						activity.productTitle, activity.productBean.page + 1);
			} else {
				// activity.page, not productBean.page, decides between a toast and the full-screen
				// empty state.
				if (activity.page > 1)
					Toast.makeText(activity, activity.getResources()
						.getString(R.string.goods_not_found),
						Toast.LENGTH_SHORT).show();
				else {
					activity.errorLayout.setVisibility(View.VISIBLE);
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.loadingLayout.setVisibility(View.GONE);
					activity.messageFrame.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 3://下一页数据返回响应
			if (activity.productAdapter != null)
				activity.productAdapter.notifyDataSetChanged();
			// Once the last page is in, the footer goes; for example, page 3 of maxPage 3 removes
			// it.
			if (activity.productBean.page >= activity.productBean.maxPage)
				activity.listView.removeFooterView(activity.footView);
			break;
		case 4:
			if (activity.page > 1)
				Toast.makeText(activity, activity.getResources().getString(R.string.net_err), Toast.LENGTH_SHORT).show();
			else {
				activity.errorLayout.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.loadingLayout.setVisibility(View.GONE);
				activity.messageFrame.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			activity.productImageView.setImageBitmap(activity.picBitmap);
			break;
		case 6://处理读取到的缩略图
			// productAdapter is null until code 2 succeeds, so earlier thumbnails appear only when
			// the adapter is created.
			if (activity.productAdapter != null)
				activity.productAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
