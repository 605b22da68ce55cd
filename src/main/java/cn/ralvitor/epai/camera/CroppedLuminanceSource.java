/*
 * Serves a rectangle of a camera frame's leading luminance bytes to ZXing without copying the
 * frame. Rows are read straight from the shared array, using the frame width as stride plus the
 * stored left and top offsets. crop adds its offsets to the current ones, so nested crops still
 * index the original array. The bitmap render copies the crop once through getMatrix.
 */
package cn.ralvitor.epai.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y) plane of a preview frame, cropped to a rectangle.
 */
public final class CroppedLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public CroppedLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
		super(width, height);
		// Only the far edges are checked. For example, a 100-wide frame with left 30 and width 80
		// is rejected, since 110 exceeds 100.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y of the crop starts at (y + top) * dataWidth + left; with dataWidth 480, top 10 and
		// left 20, row 0 starts at index 4820.
		System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		byte[] matrix = new byte[width * height];
		for (int y = 0; y < height; y++) {
			System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
		}
		return matrix;
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

	@Override
	public LuminanceSource crop(int left, int top, int width, int height) {
		// The new offsets are relative to this crop and are added to its own, and the constructor
		// checks the resulting size against the full frame.
		return new CroppedLuminanceSource(yuvData, dataWidth, dataHeight, this.left + left, this.top + top, width, height);
	}

	/** The crop as a grey ARGB bitmap. */
	public Bitmap renderCroppedGreyscaleBitmap() {
		int width = getWidth();
		int height = getHeight();
		byte[] matrix = getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Each luminance byte is read unsigned and copied into red, green and blue with opaque
			// alpha, so 0x80 becomes 0xFF808080.
			pixels[i] = 0xFF000000 | (matrix[i] & 0xff) * 0x010101;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
