package cn.ralvitor.epai.unit.bijia;

import android.view.View;
import android.widget.Toast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.DatabaseManager;

final class GoodsDetailClickListener implements View.OnClickListener {
	
	final GoodsDetailedWebView webView;
	
	GoodsDetailClickListener(final GoodsDetailedWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:// 返回
			// pageNumber drops on every back press. At 1 or below the activity finishes instead of
			// stepping back through the WebView history.
			webView.pageNumber--;
			if (webView.pageNumber <= 1)
				webView.finish();
			else if (webView.webView.canGoBack()){
				webView.webView.goBack();
			}
			break;
		case R.id.button2:// 收藏
			DatabaseManager.getInstance(webView);
			// The database instance is obtained, used and closed within this one click.
			DatabaseManager.saveCollect(webView.goodsInfo);
			DatabaseManager.close();
			StoragePaths.locked = true;
			Toast.makeText(webView, "加入收藏成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
