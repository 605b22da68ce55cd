/*
 * Dialog button handler that closes the owning GoodsDetailedWebView activity; which button was
 * pressed is ignored.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.DialogInterface;

final class FinishActivityAltListener implements DialogInterface.OnClickListener {
	
	final GoodsDetailedWebView activity;
	
	FinishActivityAltListener(final GoodsDetailedWebView activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
