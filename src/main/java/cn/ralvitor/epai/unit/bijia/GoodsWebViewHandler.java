/*
 * Runs UI updates for GoodsDetailedWebView by message code. Code 1 sets the progress bar to arg1,
 * 2 hides the bar and shows the title bar, and 5 falls out of the switch to load msg.obj as a URL;
 * other codes do nothing.
 */
package cn.ralvitor.epai.unit.bijia;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GoodsWebViewHandler extends Handler
{
  final GoodsDetailedWebView activity;

  GoodsWebViewHandler(GoodsDetailedWebView activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    default:
      return;
    case 1:
      this.activity.progressBar.setProgress(msg.arg1);
      return;
    case 2:
      this.activity.progressBar.setVisibility(View.GONE);
      this.activity.titleLayout.setVisibility(View.VISIBLE);
      return;
    // msg.obj must be a String here, because the cast after the switch depends on it.
    case 5:
    }
    this.activity.loadUrlOrDownload(this.activity.webView, (String)msg.obj);
  }
}
