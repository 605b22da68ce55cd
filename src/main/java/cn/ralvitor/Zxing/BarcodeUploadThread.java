/*
 * Sends one scanned barcode, product name and epid to a remote service on a background thread. The
 * three values are packed by CaptureActivity.toJsonResult, encrypted with
 * CommonUtils.encryptString and posted as the code parameter beside apiid 12; the response is only
 * logged.
 */
package cn.ralvitor.Zxing;

import java.util.Hashtable;

import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.manager.NetworkClient;

final class BarcodeUploadThread extends Thread
{
  final CaptureActivity activity;
  private final String barcode;
  private final String productName;
  private final String epid;

  BarcodeUploadThread(CaptureActivity activity, String barcode, String productName, String epid)
  {
    this.activity = activity;
    this.barcode = barcode;
    this.productName = productName;
    this.epid = epid;
  }

  @Override
  public final void run()
  {
    NetworkClient networkClient = NetworkClient.getInstance(this.activity.getApplicationContext());
    Hashtable params = new Hashtable();
    params.put("apiid", "12");
    params.put("code", CommonUtils.encryptString(CaptureActivity.toJsonResult(this.barcode, this.productName, this.epid)));
    // Network failures are printed and swallowed, so the caller gets no signal that the upload did
    // not happen.
    try
    {
      String str = "准备上传barcode,明文为：" + CaptureActivity.toJsonResult(this.barcode, this.productName, this.epid);
      CommonUtils.debugLog();
      String responseText = "upload barcode resp:" + networkClient.requestText("http://mcomsvc.service.example/barcode/ApiManager", params, null);
      CommonUtils.debugLog();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
