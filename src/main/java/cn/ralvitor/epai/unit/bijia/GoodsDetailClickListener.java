/*
 * Handles the back and collect buttons of GoodsDetailedWebView, sharing the activity's pageNumber
 * counter with GoodsWebViewClient.
 */
package cn.ralvitor.epai.unit.bijia;

import android.view.View;
import android.widget.Toast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.DatabaseManager;

final class GoodsDetailClickListener implements View.OnClickListener {
	
	final GoodsDetailedWebView activity;
	
	GoodsDetailClickListener(final GoodsDetailedWebView activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:// 返回
			// pageNumber rises once per intercepted link, so back walks it down: from 2 it drops
			// to 1 and the activity finishes, otherwise the WebView steps back if it can.
			activity.pageNumber--;
			if (activity.pageNumber <= 1)
				activity.finish();
			else if (activity.webView.canGoBack()){
				activity.webView.goBack();
			}
			break;
		case R.id.button2:// 收藏
			DatabaseManager.getInstance(activity);
			DatabaseManager.saveCollect(activity.goodsInfo);
			DatabaseManager.close();
			StoragePaths.locked = true;
			Toast.makeText(activity, "加入收藏成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
