/*
 * Runs a looper thread whose DecodeHandler is built with ZXing hints prepared in the constructor:
 * the allowed formats, an optional character set and the result point callback. getHandler blocks
 * on a one-count latch until run has created the handler, so callers can start the thread and then
 * ask for the handler.
 */
package cn.ralvitor.Zxing.decode;

import android.os.Handler;
import android.os.Looper;

import cn.ralvitor.Zxing.CaptureActivity;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread
{
  private final CaptureActivity activity;
  private final CountDownLatch handlerLatch;
  private Handler handler;
  private final Map hints;

  DecodeThread(CaptureActivity activity, Collection formats, String characterSet, ResultPointCallback callback)
  {
    this.activity = activity;
    this.handlerLatch = new CountDownLatch(1);
    this.hints = new EnumMap(DecodeHintType.class);
    this.hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    if (characterSet != null)
      this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
  }

  final Handler getHandler()
  {
    try
    {
      this.handlerLatch.await();
    }
    catch (InterruptedException e)
    {
      // interrupted while waiting; return whatever handler is set
    }
    return this.handler;
  }

  @Override
  public final void run()
  {
    Looper.prepare();
    this.handler = new DecodeHandler(this.activity, this.hints);
    // Counting down after the assignment lets a waiting getHandler see the new handler;
    // Looper.loop then blocks until quit.
    this.handlerLatch.countDown();
    Looper.loop();
  }
}
