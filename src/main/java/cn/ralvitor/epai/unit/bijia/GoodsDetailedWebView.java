/*
 * Shows a product's web page inside a WebView and builds a ProductDetail from the intent's extras.
 * onCreate reads the extras, sets up the WebView for a zoomed-out, zoomable wide-viewport view
 * with JavaScript, and installs GoodsWebViewClient and GoodsWebChromeClient. When a link is
 * present, onCreate also starts ImageSaveThread. Loads go through loadUrlOrDownload, which
 * GoodsWebViewHandler calls for message 5; it hides the title bar and shows the progress bar, and
 * the same handler's messages 1 and 2 update that bar and then hide it. onTouchEvent turns
 * two-finger pinches over the WebView into zoomIn and zoomOut calls, keeping startGapLength
 * between events.
 */
package cn.ralvitor.epai.unit.bijia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;

public class GoodsDetailedWebView extends EActivity
{
  /**
   * Joined with channelTag into a single string that onCreate passes to ImageSaveThread.
   */
  private String appId = "YOUR_APP_ID";
  private String channelTag = "@zhwnl_android_3.1.1";
  private Button backButton;
  LinearLayout titleLayout;
  ProgressBar progressBar;
  String linkUrl = "";
  private String title = "";
  private String price = "";
  private String picUrl = "";
  WebView webView;
  /**
   * Filled in onCreate from the extras: epid and note are set to empty strings and oneSellerUrl to
   * the link.
   */
  cn.ralvitor.epai.model.ProductDetail goodsInfo = new cn.ralvitor.epai.model.ProductDetail();
  int pageNumber = 1;
  private TextView titleView;
  Handler handler;
  /**
   * Request code that makes onActivityResult close this activity.
   */
  private final int finishRequestCode = 100;
  /**
   * Finger gap in pixels, measured when the second pointer went down; each later ACTION_MOVE
   * compares the current gap against it.
   */
  private float startGapLength;

  public GoodsDetailedWebView()
  {
    // The handler keeps a reference to this activity so its messages can reach progressBar,
    // titleLayout and webView.
    this.handler = new GoodsWebViewHandler(this);
  }

  /**
   * Loads url into view unless its path ends in .apk. For an .apk path a notice dialog asks first:
   * OK hands the URL to the open-in-browser listener, Cancel goes to the finish listener, and
   * nothing is loaded. Each load resets the progress bar and shows it in place of the title bar.
   * onCreate must have run first, since titleLayout and progressBar are looked up there.
   */
  public final void loadUrlOrDownload(WebView view, String url)
  {
    // Links to .apk files (query string ignored) ask before downloading
    if (url.contains("?"))
    {
      if (url.substring(0, url.indexOf("?")).endsWith(".apk"))
      {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.notice)).setMessage(getResources().getString(R.string.apk_down_tip)).setPositiveButton(getResources().getString(R.string.ok), new OpenUrlInBrowserListener(this, url)).setNegativeButton(getResources().getString(R.string.cancel), new FinishActivityListener(this)).show();
        return;
      }
      // Handler message 2 swaps them back once loading ends.
      // The progress bar restarts from 0 on every load.
      this.titleLayout.setVisibility(View.GONE);
      this.progressBar.setVisibility(View.VISIBLE);
      this.progressBar.setProgress(0);
      view.loadUrl(url);
      return;
    }
    if (url.endsWith(".apk"))
    {
      new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.notice)).setMessage(getResources().getString(R.string.apk_down_tip)).setPositiveButton(getResources().getString(R.string.ok), new OpenUrlInBrowserAltListener(this, url)).setNegativeButton(getResources().getString(R.string.cancel), new FinishActivityAltListener(this)).show();
      return;
    }
    // Same progress-bar swap as in the query-string branch.
    this.titleLayout.setVisibility(View.GONE);
    this.progressBar.setVisibility(View.VISIBLE);
    this.progressBar.setProgress(0);
    view.loadUrl(url);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The result code is not checked, so any return from that request closes this screen.
    if (requestCode == finishRequestCode)
      finish();
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview);
    Bundle extras = getIntent().getExtras();
    // With no extras at all, every field keeps its empty default and no setter is called on
    // goodsInfo.
    if (extras != null)
    {
      this.linkUrl = extras.getString("linkUrl");
      this.title = extras.getString("title");
      this.price = extras.getString("price");
      this.picUrl = extras.getString("picurl");
      // Bundle.getString returns null for a missing key, so each value is turned into an empty
      // string before it is used.
      if (this.linkUrl == null)
        this.linkUrl = "";
      if (this.title == null)
        this.title = "";
      if (this.price == null)
        this.price = "";
      if (this.picUrl == null)
        this.picUrl = "";
      this.goodsInfo.setName(this.title);
      this.goodsInfo.setPrice(this.price);
      this.goodsInfo.setPicUrl(this.picUrl);
      this.goodsInfo.setEpid("");
      this.goodsInfo.setNote("");
      this.goodsInfo.setOneSellerUrl(this.linkUrl);
    }
    this.webView = ((WebView)findViewById(R.id.view1));
    this.titleLayout = ((LinearLayout)findViewById(R.id.linear_title));
    this.progressBar = ((ProgressBar)findViewById(R.id.progressBar1));
    this.backButton = ((Button)findViewById(R.id.button1));
    // button1 and button2 each get their own GoodsDetailClickListener instance.
    this.backButton.setOnClickListener(new GoodsDetailClickListener(this));
    findViewById(R.id.button2).setOnClickListener(new GoodsDetailClickListener(this));
    this.titleView = ((TextView)findViewById(R.id.webview_title_name));
    this.titleView.setText(this.title);
    this.webView.getSettings().setJavaScriptEnabled(true);
    WebSettings settings = this.webView.getSettings();
    // A 30 percent initial scale, together with the wide viewport and overview mode set below,
    // starts the page zoomed out.
    this.webView.setInitialScale(30);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setUseWideViewPort(true);
    settings.setLightTouchEnabled(true);
    settings.setLoadWithOverviewMode(true);
    this.webView.setScrollbarFadingEnabled(true);
    this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    this.webView.setMapTrackballToArrowKeys(false);
    this.webView.setWebViewClient(new GoodsWebViewClient(this));
    this.webView.setWebChromeClient(new GoodsWebChromeClient(this));
    // No background thread is started when the link is empty.
    if (!this.linkUrl.equals(""))
    {
      // IMEI and IMSI come from the SettingsStore singleton and are passed along with the joined
      // app id and channel tag.
      String imei = cn.ralvitor.epai.prefs.SettingsStore.getInstance(this).getUserImei();
      String imsi = cn.ralvitor.epai.prefs.SettingsStore.getInstance(this).getUserImsi();
      new ImageSaveThread(this, this, this.appId + this.channelTag, imsi, imei).start();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    cn.ralvitor.epai.manager.CommonUtils.logDebug();
    // Pinch handling applies only when the touch point lies strictly inside the WebView's left,
    // top, right and bottom edges and exactly two pointers are down; any other event skips it.
    if ((event.getY() > this.webView.getTop()) && (event.getY() < this.webView.getBottom()) && (event.getX() > this.webView.getLeft()) && (event.getX() < this.webView.getRight()) && (event.getPointerCount() == 2))
    {
      float dx = event.getX(1) - event.getX(0);
      float dy = event.getY(1) - event.getY(0);
      switch (event.getAction() & MotionEvent.ACTION_MASK)
      {
      case MotionEvent.ACTION_POINTER_DOWN:
        {
          // Straight-line distance between the two pointers; for example, dx 30 and dy 40 give 50.
          this.startGapLength = (float)Math.sqrt(dx * dx + dy * dy);
          break;
        }
      case MotionEvent.ACTION_MOVE:
        {
          // A gap wider than when the second finger landed zooms in; a narrower one zooms out.
          float f = (float)Math.sqrt(dx * dx + dy * dy) - this.startGapLength;
          String str = "****f_gapLength****" + f;
          cn.ralvitor.epai.manager.CommonUtils.logDebug();
          // Example: a start gap of 50 and a current gap of 80 give f = 30, so one zoomIn step
          // runs for this move event; a gap of 40 gives -10 and one zoomOut. Equal gaps do
          // nothing.
          if (f != 0.0F)
          {
            if (f > 0.0F)
            {
              this.webView.zoomIn();
              cn.ralvitor.epai.manager.CommonUtils.logDebug();
              break;
            }
            this.webView.zoomOut();
            cn.ralvitor.epai.manager.CommonUtils.logDebug();
          }
          break;
        }
      default:
        break;
      }
    }
    cn.ralvitor.epai.manager.CommonUtils.logDebug();
    // Returns true for every event, pinch or not.
    return true;
  }
}
