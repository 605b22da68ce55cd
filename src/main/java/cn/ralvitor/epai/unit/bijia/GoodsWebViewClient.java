package cn.ralvitor.epai.unit.bijia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvitor.epai.manager.CommonUtils;

final class GoodsWebViewClient extends WebViewClient {
	
	final GoodsDetailedWebView webView;
	
	GoodsWebViewClient(final GoodsDetailedWebView webView) {
		super();
		this.webView = webView;
	}

	/**
	 * Every navigation raises pageNumber, which the back button lowers, and goes through
	 * loadUrlOrDownload. Returning true stops the WebView from also loading it itself.
	 */
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) { 
		webView.pageNumber++;
        String logMessage = "shouldOverrideUrlLoading " + "webview加载过的url：" + url;
        CommonUtils.placeholder();
        webView.loadUrlOrDownload(webView.webView, url);
        return true;
    }

}
