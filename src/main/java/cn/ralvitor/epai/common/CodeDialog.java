/*
 * Shows a dialog built from the show_code_dialog layout, which holds a text view and a copy
 * button. The caller sets the text with setContent and then calls show with a callback. Copy
 * clicks and dismissal are forwarded to that callback. Before the dialog appears, the link spans
 * in the text are swapped for UrlClickSpan objects tied to this dialog.
 */
package cn.ralvitor.epai.common;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ralvitor.epai.R;

public final class CodeDialog {
	Context context;
	private AlertDialog dialog;
	private TextView contentView;
	private Button copyButton;

	public CodeDialog(Context context) {
		this.context = context;
		dialog = new AlertDialog.Builder(this.context).create();
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.show_code_dialog, null);
		contentView = (TextView) view.findViewById(R.id.textView_content);
		copyButton = (Button) view.findViewById(R.id.imageView_copy);
		dialog.setCanceledOnTouchOutside(true);
		// Zero spacing on all four sides, so the inflated layout fills the dialog's content area.
		dialog.setView(view, 0, 0, 0, 0);
	}

	public final void show(CodeDialogCallback callback) {
		// Listeners are rebound on every show, so only the most recent callback receives copy and
		// dismiss events.
		dialog.setOnDismissListener(new DismissListener(this, callback));
		copyButton.setOnClickListener(new CopyClickListener(this, callback));
		CharSequence text = contentView.getText();
		if (text instanceof Spannable) {
			// Replace every URLSpan with a clickable span of our own.
			int end = text.length();
			Spannable sp = (Spannable) contentView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans drops every span, styling included, so only the URL ranges copied back
			// below survive the rewrite.
			style.clearSpans();
			int count = urls.length;
			for (int i = 0; i < count; i++) {
				URLSpan url = urls[i];
				// With EXCLUSIVE_INCLUSIVE, text inserted at the span's end joins the link, while
				// text inserted at its start does not.
				style.setSpan(new UrlClickSpan(this, url.getURL()), sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			// The rewrite runs only when the view's text is Spannable; otherwise the text is shown
			// unchanged.
			contentView.setText(style);
		}
		dialog.show();
	}

	public final void setContent(String content) {
		contentView.setText(content);
	}
}
