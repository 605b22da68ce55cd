package cn.ralvitor.epai.common;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.ralvitor.epai.unit.bijia.GoodsDetailedWebView;

/**
 * A link in CodeDialog's text: a tap opens it in the in-app browser.
 */
final class UrlClickSpan extends ClickableSpan {
	private final CodeDialog dialog;
	private final String url;

	UrlClickSpan(CodeDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public final void onClick(View widget) {
		Intent intent = new Intent(dialog.context, GoodsDetailedWebView.class);
		intent.putExtra("linkUrl", url);
		dialog.context.startActivity(intent);
	}
}
