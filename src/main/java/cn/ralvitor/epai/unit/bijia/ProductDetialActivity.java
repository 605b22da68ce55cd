/*
 * Shows one product's name, price, note and picture, with two buttons. onCreate reads the title,
 * price, pic, note and epid extras, starts ProductImageThread for the picture URL, and then fills
 * the text views. The thread is given this activity, whose package-visible fields include handler,
 * picBitmap and productImage.
 */
package cn.ralvitor.epai.unit.bijia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;

public class ProductDetialActivity extends EActivity
{
  private Button buyButton;
  String epid = "";
  private TextView nameView;
  private TextView noteView;
  private TextView priceView;
  Bitmap picBitmap;
  ImageView productImage;
  String productNote = "";
  String productPic = "";
  String productPrice = "";
  String productTitle = "";
  Handler handler = new ProductImageHandler(this);
  private Button shareButton;

  private View.OnClickListener createClickListener()
  {
    return new ProductDetailClickListener(this);
  }

  /**
   * Synchronized only while the thread is started; the download itself runs outside the lock.
   */
  private synchronized void loadImage(Context context, String url)
  {
    new ProductImageThread(this, url, context).start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.product_detial_activity);
    this.productTitle = getIntent().getStringExtra("title");
    this.productPrice = getIntent().getStringExtra("price");
    this.productPic = getIntent().getStringExtra("pic");
    this.productNote = getIntent().getStringExtra("note");
    this.epid = getIntent().getStringExtra("epid");
    loadImage(this, this.productPic);
    this.buyButton = ((Button)findViewById(R.id.button2));
    this.buyButton.setOnClickListener(createClickListener());
    this.shareButton = ((Button)findViewById(R.id.button1));
    this.shareButton.setOnClickListener(createClickListener());
    this.productImage = ((ImageView)findViewById(R.id.product_imageView1));
    this.nameView = ((TextView)findViewById(R.id.textView_name));
    this.priceView = ((TextView)findViewById(R.id.textView_price));
    this.noteView = ((TextView)findViewById(R.id.textView1));
    this.nameView.setText(this.productTitle);
    // The price is wrapped in currency marks; for example, 99 becomes ￥99元.
    this.priceView.setText("￥" + this.productPrice + "元");
    // Every semicolon in the note becomes a line break, so a;b;c shows as three lines.
    this.noteView.setText(this.productNote.replaceAll(";", "\n"));
  }
}
