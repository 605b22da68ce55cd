/*
 * Looks up a scanned barcode off the UI thread and reports the outcome to the capture activity
 * through its handler. Codes starting with 978 or 979 go to the remote search first and fall back
 * to the activity's lookupProductCode. Other codes try lookupProductCode first and query the
 * remote search only when it returns false. Remote hits are cached through DatabaseManager when no
 * row for the code exists yet. Results go out as handler messages with what 2, 5, 7 or 103, and an
 * ISBN hit also starts ProductActivity.
 */
package cn.ralvitor.Zxing;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.manager.DatabaseManager;
import cn.ralvitor.epai.model.ProductItem;
import cn.ralvitor.epai.unit.bijia.ProductActivity;
import cn.ralvitor.net.BarcodeSearchApi;

final class BarcodeLookupThread extends Thread
{
  final CaptureActivity activity;
  private final String barcodeText;
  private final Context context;

  BarcodeLookupThread(CaptureActivity activity, String barcodeText, Context context)
  {
    this.activity = activity;
    this.barcodeText = barcodeText;
    this.context = context;
  }

  @Override
  public final void run()
  {
    // 978/979 prefixes mark ISBN (book) barcodes
    if ((!this.barcodeText.startsWith("978")) && (!this.barcodeText.startsWith("979")))
    {
      // A true result ends the thread here, and this class sends no message.
      if (!this.activity.lookupProductCode(this.context, this.barcodeText))
      {
        BarcodeSearchApi searchApi = new BarcodeSearchApi(this.activity.configManager.getSignKey(), this.activity.configManager.getSecret());
        try
        {
          // A result array shorter than two elements throws on results[1] and lands in the catch
          // below, which sends what 7.
          String[] results = searchApi.searchBarcode(this.barcodeText);
          // On this path a hit needs a non-empty results[1]; the ISBN path checks results[0]
          // instead. Index 0 is kept as data and index 1 as title.
          if ((results != null) && (!TextUtils.isEmpty(results[1])))
          {
            ProductItem item = new ProductItem();
            item.data = results[0];
            item.title = results[1];
            item.code = this.barcodeText;
            item.found = 1;
            Message message = new Message();
            message.what = 2;
            message.obj = item;
            // The hit is sent before the submit and database steps, so an exception in those still
            // reaches the catch, and what 7 can follow an already sent what 2.
            this.activity.handler.sendMessage(message);
            String logText = "来自一淘码库，条形码：" + item.code + ",商品名：" + item.title;
            CommonUtils.debugLog();
            this.activity.submitScanResult(item.code, item.title, item.data);
            DatabaseManager.getInstance(this.context);
            Cursor cursor = DatabaseManager.queryBarcodeByCode(this.barcodeText);
            // Insert only when the query gives no cursor or an empty one, so a code already stored
            // keeps its existing row and is not duplicated.
            if ((cursor == null) || (!cursor.moveToFirst()))
            {
              item.kind = 0;
              item.updateTime = System.currentTimeMillis();
              DatabaseManager.insertBarcode(item);
            }
            // The cursor is closed on both branches, whether or not a row was found.
            if (cursor != null)
              cursor.close();
          }
          else
          {
            CommonUtils.debugLog();
            Message message = this.activity.handler.obtainMessage();
            message.what = 103;
            message.obj = this.barcodeText;
            this.activity.handler.sendMessage(message);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          this.activity.handler.sendEmptyMessage(7);
        }
      }
    }
    else
    {
      BarcodeSearchApi searchApi = new BarcodeSearchApi(this.activity.configManager.getSignKey(), this.activity.configManager.getSecret());
      try
      {
        String[] results = searchApi.searchBarcode(this.barcodeText);
        // Here the hit test uses results[0], which is sent as the epid extra; results[1] becomes
        // the title.
        if ((results != null) && (!TextUtils.isEmpty(results[0])))
        {
          String logText = "epid:" + results[0] + " keyword:" + results[1];
          CommonUtils.debugLog();
          Intent intent = new Intent(this.activity, ProductActivity.class);
          intent.putExtra("epid", results[0]);
          intent.putExtra("title", results[1]);
          this.activity.startActivity(intent);
          this.activity.handler.sendEmptyMessage(5);
          DatabaseManager.getInstance(this.context);
          ProductItem item = new ProductItem();
          item.title = results[1];
          Cursor cursor = DatabaseManager.queryBarcodeByCode(this.barcodeText);
          if ((cursor == null) || (!cursor.moveToFirst()))
          {
            item.code = this.barcodeText;
            item.found = 1;
            // results[0] is stored as data only for newly inserted rows.
            item.data = results[0];
            item.kind = 0;
            item.updateTime = System.currentTimeMillis();
            DatabaseManager.insertBarcode(item);
          }
          if (cursor != null)
            cursor.close();
        }
        else
        {
          CommonUtils.debugLog();
          if (!this.activity.lookupProductCode(this.context, this.barcodeText))
          {
            Message message = this.activity.handler.obtainMessage();
            message.what = 103;
            message.obj = this.barcodeText;
            this.activity.handler.sendMessage(message);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // A failed remote call is treated like a miss: the local lookup is tried, and what 103
        // carries the code only if that also returns false, unlike the other path, which sends
        // what 7.
        if (!this.activity.lookupProductCode(this.context, this.barcodeText))
        {
          Message message = this.activity.handler.obtainMessage();
          message.what = 103;
          message.obj = this.barcodeText;
          this.activity.handler.sendMessage(message);
        }
      }
    }
  }
}
