/*
 * Runs the scan loop on the main thread as a small state machine over DecodeState. The constructor
 * starts the decode thread and the preview, then asks CameraManager for one preview frame
 * addressed to the decode thread's handler. Replies come back as messages. A failure asks for the
 * next frame, a success hands the Result and an optional bitmap to the activity, and a forwarded
 * intent sets StoragePaths.mode before the activity handles the text. quit moves to DONE, which
 * makes handleMessage ignore everything; it then stops the preview, tells the decode thread to
 * quit, waits for it and clears queued messages.
 */
package cn.ralvitor.Zxing.decode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.Zxing.CaptureActivity;
import cn.ralvitor.Zxing.view.ResultPointForwarder;
import cn.ralvitor.epai.R;
import cn.ralvitor.epai.camera.CameraManager;
import cn.ralvitor.epai.common.StoragePaths;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The scan screen's handler on the main thread. It owns the decode thread, asks the camera for
 * frames until one is decoded, and hands decoded codes on to the screen.
 */
public final class CaptureActivityHandler extends Handler
{
  private final CaptureActivity activity;
  private final DecodeThread decodeThread;
  private DecodeState state;

  public CaptureActivityHandler(CaptureActivity activity, Collection decodeFormats, String characterSet)
  {
    this.activity = activity;
    // With no formats given, an EnumSet of the one-dimensional, QR and Data Matrix formats is
    // built in its place, and the caller's collection is left untouched.
    if (decodeFormats == null || decodeFormats.isEmpty())
    {
      decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
      decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
      decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
      decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
    }
    this.decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ResultPointForwarder(activity.getViewfinderView()));
    this.decodeThread.start();
    // The state starts as SUCCESS so that the restartPreviewAndDecode call below passes its guard
    // and requests the first frame.
    this.state = DecodeState.SUCCESS;
    CameraManager.getInstance().startPreview();
    restartPreviewAndDecode();
  }

  @Override
  public void handleMessage(Message message)
  {
    // After quit, late messages from the decode thread are dropped here.
    if (this.state == DecodeState.DONE)
      return;
    if (message.what == R.id.restart_preview)
    {
      restartPreviewAndDecode();
    }
    else if (message.what == R.id.decode_succeeded)
    {
      // SUCCESS pauses the loop: no new frame is requested until a restart_preview message
      // arrives.
      this.state = DecodeState.SUCCESS;
      Bundle bundle = message.getData();
      // The bitmap is optional; a null bundle or a missing key passes null to the activity.
      Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
      this.activity.handleDecode((Result) message.obj, barcode);
    }
    else if (message.what == R.id.decode_failed)
    {
      // A failed frame keeps the loop going by asking for exactly one more frame for the decode
      // thread.
      this.state = DecodeState.PREVIEW;
      CameraManager.getInstance().requestPreviewFrame(this.decodeThread.getHandler(), R.id.decode);
    }
    else if (message.what == R.id.return_scan_result)
    {
      Intent intent = (Intent) message.obj;
      // The scan mode from the intent is mapped through modeOf and stored before the result text
      // is passed on.
      StoragePaths.mode = modeOf(intent.getStringExtra("SCAN_MODE"));
      this.activity.handleScanResult(this.activity.getApplicationContext(), intent.getStringExtra("SCAN_RESULT"));
    }
  }

  /** 0 product lookup, 1 parcel number, 2 QR or Data Matrix content, -1 unknown. */
  static int modeOf(String scanMode)
  {
    // Example: "ONE_D_MODE" gives 1. A null or any other string gives -1, because each comparison
    // calls equals on the literal, not on the argument.
    if ("PRODUCT_MODE".equals(scanMode))
      return 0;
    if ("ONE_D_MODE".equals(scanMode))
      return 1;
    if ("QR_CODE_MODE".equals(scanMode) || "DATA_MATRIX_MODE".equals(scanMode))
      return 2;
    return -1;
  }

  public void quit()
  {
    // DONE is set first so that handleMessage drops anything arriving while shutdown runs.
    this.state = DecodeState.DONE;
    CameraManager.getInstance().stopPreview();
    Message.obtain(this.decodeThread.getHandler(), R.id.quit).sendToTarget();
    try
    {
      // the decode thread may still be sending to this handler; wait until it has stopped
      this.decodeThread.join();
    }
    catch (InterruptedException e)
    {
      // go on closing
    }
    // Messages the decode thread posted before it stopped are cleared here, so none of them runs
    // after quit.
    removeMessages(R.id.decode_succeeded);
    removeMessages(R.id.decode_failed);
    removeMessages(R.id.return_scan_result);
    removeMessages(R.id.restart_preview);
  }

  private void restartPreviewAndDecode()
  {
    // Only the SUCCESS state restarts, which keeps at most one frame request outstanding while a
    // frame is being decoded in PREVIEW.
    if (this.state == DecodeState.SUCCESS)
    {
      this.state = DecodeState.PREVIEW;
      CameraManager.getInstance().requestPreviewFrame(this.decodeThread.getHandler(), R.id.decode);
      this.activity.resetViewfinder();
    }
  }
}
