/*
 * Custom view drawn over the camera preview. While scanning, it paints a pulsing horizontal line
 * inside the camera manager's framing rectangle, along with dots for the candidate points the
 * decoder reports. Points arrive through addPossibleResultPoint on another thread. onDraw takes
 * the current set and draws it large, and draws the previous frame's set small and faded. Each
 * frame schedules a redraw of the framing area 80 ms later, so the animation keeps running until
 * scanning is paused or a result bitmap is set.
 */
package cn.ralvitor.Zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.camera.CameraManager;
import cn.ralvitor.epai.manager.CommonUtils;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public final class ViewfinderView extends View {
	/**
	 * Alpha steps are cycled one per frame; with eight entries and an 80 ms redraw, the pulse
	 * repeats about every 640 ms.
	 */
	private static final int[] scannerAlpha = { 0, 64, 128, 192, 255, 192, 128, 64 };

	/**
	 * Holds the points drawn in the previous frame, which are redrawn at half size and half alpha;
	 * it is null when that frame had no points.
	 */
	private Collection lastResultPoints;
	private final int laserColor;
	private final int maskColor;
	private Collection possibleResultPoints;
	private final Paint paint;
	private final int resultColor;
	private Bitmap resultBitmap;
	private final int resultPointColor;
	private int scannerAlphaIndex;
	/**
	 * When false, onDraw draws nothing and schedules no redraw, so the view stays idle until
	 * resumeScanning invalidates it.
	 */
	private boolean scanning = true;
	private final int frameColor;

	public ViewfinderView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		scannerAlphaIndex = 0;
		possibleResultPoints = new HashSet(5);
	}

	/** Called from the decode thread; onDraw swaps the set under the same lock. */
	public final synchronized void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	public final void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (!scanning) {
			return;
		}

		// Without a framing rectangle, nothing is drawn and no redraw is scheduled.
		Rect rect = CameraManager.getInstance().getFramingRect();
		if ((rect != null)) {
			int width = canvas.getWidth();
			canvas.getHeight();
			int color;
			if (resultBitmap != null)
				color = resultColor;
			else
				color = maskColor;
			paint.setColor(color);
			// While a result bitmap is set, none of the animation below runs, so no further frames
			// are scheduled.
			if (resultBitmap == null) {
				if (resultBitmap != null)
					color = resultColor;
				else
					color = maskColor;
				paint.setColor(color);
				canvas.drawRect(0F, rect.bottom, width, 1 + rect.bottom, paint);
				// pulsing laser line across the middle of the frame
				paint.setColor(laserColor);
				paint.setAlpha(scannerAlpha[scannerAlphaIndex]);
				// The index wraps, so after 7 it returns to 0.
				scannerAlphaIndex = (1 + scannerAlphaIndex) % scannerAlpha.length;
				// The line sits 22 dp above the vertical centre of the frame; for a frame with top
				// 100 and height 400, where 22 dp is 66 px, middle = 100 + 200 - 66 = 234.
				int middle = rect.top + rect.height() / 2 - CommonUtils.get22DpInPx(getContext());
				canvas.drawRect(2 + rect.left, middle - 1, rect.right - 1, middle + 2, paint);
				Collection collection = possibleResultPoints;
				Iterator iterator1;
				Collection collection1 = lastResultPoints;
				if (collection.isEmpty()) {
					lastResultPoints = null;
				} else {
					// Swapping in a fresh set under the lock lets the decoder keep adding points
					// while this frame iterates the old set without concurrent changes.
					synchronized (this) {
						possibleResultPoints = new HashSet(5);
					}
					lastResultPoints = collection;
					paint.setAlpha(255);
					paint.setColor(resultPointColor);
					iterator1 = collection.iterator();
					while (iterator1.hasNext()) {
						ResultPoint point = (ResultPoint) iterator1.next();
						// Point coordinates are treated as offsets within the framing rectangle,
						// so the rectangle's top-left corner is added to them.
						canvas.drawCircle((float) rect.left + point.getX(), point.getY() + (float) rect.top, 6F, paint);
					}
				}
				if (collection1 != null) {
					paint.setAlpha(127);
					paint.setColor(resultPointColor);
					Iterator iterator = collection1.iterator();
					while (iterator.hasNext()) {
						ResultPoint lastPoint = (ResultPoint) iterator.next();
						canvas.drawCircle((float) rect.left + lastPoint.getX(), lastPoint.getY() + (float) rect.top, 3F,
								paint);
					}
				}

				// Only the framing area is invalidated, so the rest of the overlay is not redrawn
				// on each frame.
				postInvalidateDelayed(80L, rect.left, rect.top, rect.right, rect.bottom);
			}
		}
	}

	/**
	 * Takes effect on the next onDraw, which returns before scheduling another frame.
	 */
	public final void pauseScanning() {
		scanning = false;
	}

	public final void resumeScanning() {
		scanning = true;
		clearResultBitmap();
	}

	public final void setResultBitmap(Bitmap bitmap) {
		resultBitmap = bitmap;
		invalidate();
	}

}
