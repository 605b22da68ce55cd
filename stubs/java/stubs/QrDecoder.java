/*
 * Stands in for the QR decoding of the native library "decoder" (libdecoder.so) behind
 * com.veltato.decoder.QrcodeDecoderApi, which can't be had here. The native stand-in
 * stubs/native/decoder.c hands each call on to decode() below, which reads the frame with zxing's
 * QR reader.
 */
package stubs;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

public final class QrDecoder {
	private QrDecoder() {
	}

	/**
	 * Reads a QR code from the grey frame (w x h, rows stride bytes apart) and writes four zero-padded
	 * ASCII digits of length, then the UTF-8 text, into out. Returns 0, or -1 when nothing is found.
	 */
	public static int decode(int w, int h, int stride, byte[] grey, byte[] out) {
		if (grey == null || out == null || w <= 0 || h <= 0 || stride < w || grey.length < stride * h)
			return -1;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(grey, stride, h, 0, 0, w, h, false);
		BinaryBitmap[] bitmaps = { new BinaryBitmap(new HybridBinarizer(source)),
				new BinaryBitmap(new GlobalHistogramBinarizer(source)) };
		for (int i = 0; i < bitmaps.length; i++) {
			try {
				Result result = new QRCodeReader().decode(bitmaps[i], hints);
				byte[] text = result.getText().getBytes("UTF-8");
				if (text.length > 9999 || 4 + text.length > out.length)
					return -1;
				System.arraycopy(String.format("%04d", text.length).getBytes("US-ASCII"), 0, out, 0, 4);
				System.arraycopy(text, 0, out, 4, text.length);
				return 0;
			} catch (Exception e) {
				// not found with this binarizer; try the next
			}
		}
		return -1;
	}
}
