/*
 * Dialog button handler that opens the stored url with an ACTION_VIEW intent. It is started for
 * result with request code 100 from GoodsDetailedWebView.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlInBrowserAltListener implements DialogInterface.OnClickListener {
	
	final GoodsDetailedWebView activity;
	
	private final String url;
	
	OpenUrlInBrowserAltListener(final GoodsDetailedWebView activity, final String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Uri.parse does not check the string, so a malformed url only fails when the intent is
		// resolved.
		Uri uri = Uri.parse(url);  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		activity.startActivityForResult(it, 100);
	}

}
