/*
 * Lists offers for one product under a header that shows its name, price, image and note, with a
 * footer row for loading more. onCreate reads the product's extras, wires the header, footer,
 * buttons and list listeners, and requests page 1. Fetching happens on background threads
 * (ProductFetchThread, ThumbnailLoadThread and HeaderImageLoadThread). Each thread is handed this
 * activity, so it can reach package-visible fields such as uiHandler, listView, productBean and
 * page.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;

public class ProductActivity extends EActivity
{
  LinearLayout loadingLayout;
  ProductAdapter productAdapter = null;
  private Button detailButton;
  TextView emptyView;
  int lastVisiblePosition;
  private View headerView;
  TextView priceView;
  TextView nameView;
  ProgressBar moreProgressBar;
  ImageView productImageView;
  TextView noteView;
  String productNote = "";
  String productPrice = "";
  /**
   * onCreate replaces this with the epid extra, which is null when the intent has none.
   */
  String epid = "2213000";
  String productTitle = "";
  View footView;
  Bitmap picBitmap;
  TextView aboutView;
  String productPic = "";
  ListView listView;
  /**
   * Page last requested; loadProductList sets it before starting the fetch.
   */
  int page = 1;
  private Button otherButton;
  /**
   * ProductHandler holds this activity and is created with the instance, before onCreate runs.
   */
  Handler uiHandler = new ProductHandler(this);
  private FrameLayout headerFrame;
  private Button retryButton;
  LinearLayout errorLayout;
  FrameLayout messageFrame;
  cn.ralvitor.net.ProductDetailApi productApi = null;
  cn.ralvitor.epai.model.ProductList2 productBean = new cn.ralvitor.epai.model.ProductList2();

  /**
   * Each call makes a new ProductButtonClickListener, so every wired view has its own instance.
   */
  private View.OnClickListener createClickListener()
  {
    return new ProductButtonClickListener(this);
  }

  /**
   * The lock only covers starting the thread; loading thumbnails for rows start to end happens
   * afterwards without it.
   */
  final synchronized void loadThumbnails(Context context, int start, int end)
  {
    new ThumbnailLoadThread(this, start, end, context).start();
  }

  final synchronized void loadHeaderImage(Context context, String url)
  {
    new HeaderImageLoadThread(this, url, context).start();
  }

  final void loadProductList(Context context, String epid, String title, int page)
  {
    // Storing page first means page always matches the latest request; for example, a call with
    // page 2 sets page to 2 before the fetch thread starts.
    this.page = page;
    new ProductFetchThread(this, page, context, epid, title).start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.product_activity);
    this.epid = getIntent().getStringExtra("epid");
    this.productTitle = getIntent().getStringExtra("title");
    this.productPrice = getIntent().getStringExtra("price");
    this.productPic = getIntent().getStringExtra("pic");
    this.productNote = getIntent().getStringExtra("note");
    this.retryButton = ((Button)findViewById(R.id.button_retry));
    this.messageFrame = ((FrameLayout)findViewById(R.id.frameLayout_msg));
    this.errorLayout = ((LinearLayout)findViewById(R.id.linear_error));
    this.loadingLayout = ((LinearLayout)findViewById(R.id.linear_loading));
    this.emptyView = ((TextView)findViewById(R.id.textView_empty));
    this.retryButton.setOnClickListener(createClickListener());
    this.headerView = LayoutInflater.from(this).inflate(R.layout.pruduct_header, null);
    this.noteView = ((TextView)this.headerView.findViewById(R.id.note_textView1));
    this.headerFrame = ((FrameLayout)this.headerView.findViewById(R.id.frameLayout1));
    this.headerFrame.setOnClickListener(createClickListener());
    this.aboutView = ((TextView)this.headerView.findViewById(R.id.about_textView1));
    this.nameView = ((TextView)this.headerView.findViewById(R.id.textView_name));
    this.priceView = ((TextView)this.headerView.findViewById(R.id.textView_price));
    this.productImageView = ((ImageView)this.headerView.findViewById(R.id.product_imageView1));
    this.detailButton = ((Button)findViewById(R.id.button2));
    this.detailButton.setOnClickListener(createClickListener());
    this.otherButton = ((Button)findViewById(R.id.button1));
    this.otherButton.setOnClickListener(createClickListener());
    this.listView = ((ListView)findViewById(R.id.listView1));
    this.footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
    this.moreProgressBar = ((ProgressBar)this.footView.findViewById(R.id.ProgressBar_more));
    // The header takes list position 0, so positions reported to the item and scroll listeners are
    // offset by one from the adapter's data.
    this.listView.addFooterView(this.footView);
    this.listView.addHeaderView(this.headerView);
    // Taps on the footer are handled by LoadMoreClickListener, separately from the scroll
    // listener.
    this.footView.setOnClickListener(new LoadMoreClickListener(this));
    this.listView.setOnScrollListener(new ProductListScrollListener(this));
    this.listView.setOnItemClickListener(new ProductItemClickListener(this));
    // The first load is always page 1, using the epid and title from the intent.
    loadProductList(this, this.epid, this.productTitle, 1);
  }
}
