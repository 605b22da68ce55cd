/*
 * Forwards page-load progress from the WebView to the activity's handler as message codes.
 */
package cn.ralvitor.epai.unit.bijia;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class GoodsWebChromeClient extends WebChromeClient {
	
	final GoodsDetailedWebView activity;
	
	GoodsWebChromeClient(final GoodsDetailedWebView activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		// A finished load sends code 2. Any other value sends code 1 with the percentage in arg1;
		// for example, 40 gives what 1 and arg1 40.
		if (progress == 100)
			activity.handler.sendEmptyMessage(2);
		else {
			Message m = new Message();
			m.what = 1;
			m.arg1 = progress;
			activity.handler.sendMessage(m);
		}
		super.onProgressChanged(view, progress);
	}

}
