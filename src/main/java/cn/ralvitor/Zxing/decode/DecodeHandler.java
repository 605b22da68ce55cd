/*
 * Decodes camera preview frames on the decode thread's looper. Each decode message carries the
 * frame bytes, with width in arg1 and height in arg2. The frame is rotated, cropped through
 * CameraManager, and read first by ZXing's MultiFormatReader and, if that finds nothing, by the
 * native QrcodeDecoderApi. The outcome goes to the activity's handler as decode_succeeded with a
 * Result and a cropped greyscale bitmap under barcode_bitmap, or as decode_failed; quit stops the
 * looper.
 */
package cn.ralvitor.Zxing.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralvitor.Zxing.CaptureActivity;
import cn.ralvitor.epai.R;
import cn.ralvitor.epai.camera.CameraManager;
import cn.ralvitor.epai.camera.CroppedLuminanceSource;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.veltato.decoder.QrcodeDecoderApi;

import java.util.Map;

final class DecodeHandler extends Handler
{
  private static final String TAG = DecodeHandler.class.getSimpleName();
  private final CaptureActivity activity;
  private final MultiFormatReader reader;

  DecodeHandler(CaptureActivity activity, Map hints)
  {
    this.reader = new MultiFormatReader();
    this.reader.setHints(hints);
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case R.id.decode:
    {
      byte[] data = (byte[])message.obj;
      int width = message.arg1;
      int height = message.arg2;
      // Only the first width times height bytes are read, so any further bytes of the frame stay
      // zero in the copy.
      byte[] rotatedData = new byte[data.length];
      // rotate the preview frame by 90 degrees before decoding
      for (int y = 0; y < height; y++)
      {
        for (int x = 0; x < width; x++)
          rotatedData[(height * x + height - y - 1)] = data[(y * width + x)];
      }
      // Width and height are swapped here to match the rotated layout.
      CroppedLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(rotatedData, height, width);
      BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
      Result rawResult = null;
      try
      {
        rawResult = this.reader.decodeWithState(binaryBitmap);
      }
      catch (NotFoundException notFound)
      {
        // nothing found; the native QR decoder is tried below
      }
      finally
      {
        // Reset runs whether or not decoding succeeded, clearing reader state before the next
        // frame.
        this.reader.reset();
      }
      if (rawResult != null)
      {
        Message resultMessage = Message.obtain(this.activity.getHandler(), R.id.decode_succeeded, rawResult);
        Bundle bundle = new Bundle();
        bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
        resultMessage.setData(bundle);
        resultMessage.sendToTarget();
        break;
      }
      try
      {
        CroppedLuminanceSource fallbackSource = CameraManager.getInstance().buildLuminanceSource(rotatedData, height, width);
        byte[] decoded = new byte[1024];
        // A negative status means no code was found and is reported as decode_failed.
        int status = new QrcodeDecoderApi().decoder(fallbackSource.getWidth(), fallbackSource.getHeight(), fallbackSource.getWidth(), fallbackSource.getMatrix(), decoded);
        if (status < 0)
        {
          Message.obtain(this.activity.getHandler(), R.id.decode_failed).sendToTarget();
          break;
        }
        try
        {
          Bitmap barcodeBitmap = fallbackSource.renderCroppedGreyscaleBitmap();
          // the native decoder writes a 4-character length followed by the UTF-8 text
          int length = Integer.parseInt(new String(decoded, 0, 4));
          // A length field that is not a number, or one that runs past the 1024-byte buffer,
          // throws and is reported as decode_failed.
          String text = new String(decoded, 4, length, "UTF-8");
          Message resultMessage = Message.obtain(this.activity.getHandler(), R.id.decode_succeeded, new Result(text, null, null, BarcodeFormat.QR_CODE));
          Bundle bundle = new Bundle();
          bundle.putParcelable("barcode_bitmap", barcodeBitmap);
          resultMessage.setData(bundle);
          resultMessage.sendToTarget();
          break;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Message.obtain(this.activity.getHandler(), R.id.decode_failed).sendToTarget();
          break;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Message.obtain(this.activity.getHandler(), R.id.decode_failed).sendToTarget();
        break;
      }
    }
    case R.id.quit:
      Looper.myLooper().quit();
      break;
    default:
      break;
    }
  }
}
