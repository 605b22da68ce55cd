package cn.ralvitor.epai.unit.bijia;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class GoodsWebChromeClient extends WebChromeClient {
	
	final GoodsDetailedWebView webView;
	
	GoodsWebChromeClient(final GoodsDetailedWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		// Progress 100 sends message 2. Any lower value sends message 1 with the percentage in
		// arg1.
		if (progress == 100)
			webView.handler.sendEmptyMessage(2);
		else {
			Message m = new Message();
			m.what = 1;
			m.arg1 = progress;
			webView.handler.sendMessage(m);
		}
		super.onProgressChanged(view, progress);
	}

}
