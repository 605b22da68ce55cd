package cn.ralvitor.Zxing;

import java.util.Hashtable;

import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.manager.NetworkClient;

/**
 * Uploads the scan result as an encrypted JSON payload; the response is only logged.
 */
final class BarcodeUploadThread extends Thread
{
  final CaptureActivity activity;
  private final String keyPart;
  private final String valuePart;
  private final String suffixPart;

  BarcodeUploadThread(CaptureActivity activity, String keyPart, String valuePart, String suffixPart)
  {
    this.activity = activity;
    this.keyPart = keyPart;
    this.valuePart = valuePart;
    this.suffixPart = suffixPart;
  }

  @Override
  public final void run()
  {
    NetworkClient networkClient = NetworkClient.getInstance(this.activity.getApplicationContext());
    Hashtable params = new Hashtable();
    params.put("apiid", "12");
    // toJsonResult builds the payload from the three parts, and it is encrypted before being sent
    // as the code parameter.
    params.put("code", CommonUtils.encryptString(CaptureActivity.toJsonResult(this.keyPart, this.valuePart, this.suffixPart)));
    try
    {
      CaptureActivity captureActivity = this.activity;
      String str = "准备上传barcode,明文为：" + CaptureActivity.toJsonResult(this.keyPart, this.valuePart, this.suffixPart);
      CommonUtils.debugLog();
      String responseText = "upload barcode resp:" + networkClient.requestText("http://mcomsvc.service.example/barcode/ApiManager", params, null);
      CommonUtils.debugLog();
      return;
    }
    catch (Exception e)
    {
      // Failures are printed and dropped, with no retry and nothing reported to the UI.
      e.printStackTrace();
    }
  }
}
