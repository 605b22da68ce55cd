/*
 * Holds fixed sets of ZXing barcode formats, grouped as QR code, Data Matrix, retail product codes
 * and one-dimensional codes.
 */
package cn.ralvitor.Zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.regex.Pattern;

public final class DecodeFormats
{
  private static final Pattern COMMA_PATTERN;
  public static final Collection DATA_MATRIX_FORMATS;
  public static final Collection ONE_D_FORMATS;
  public static final Collection PRODUCT_FORMATS;
  public static final Collection QR_CODE_FORMATS;

  static
  {
    COMMA_PATTERN = Pattern.compile(",");
    QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
    DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);
    PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14);
    ONE_D_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    // Runs after PRODUCT_FORMATS is assigned, so the one-dimensional set ends up with ten linear
    // formats, including the five product formats.
    ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
  }
}
