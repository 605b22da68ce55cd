/*
 * Intercepts every link the WebView would follow, counts it in the activity's pageNumber and hands
 * the URL to loadUrlOrDownload.
 */
package cn.ralvitor.epai.unit.bijia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvitor.epai.manager.CommonUtils;

final class GoodsWebViewClient extends WebViewClient {
	
	final GoodsDetailedWebView activity;
	
	GoodsWebViewClient(final GoodsDetailedWebView activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) { 
		activity.pageNumber++;
        String logMessage = "shouldOverrideUrlLoading " + "webview加载过的url：" + url;
        CommonUtils.placeholder();
        activity.loadUrlOrDownload(activity.webView, url);
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }

}
