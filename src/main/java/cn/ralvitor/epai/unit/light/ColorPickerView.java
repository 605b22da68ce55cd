/*
 * Draws a colour field and turns touches into colours. onDraw paints a horizontal hue gradient,
 * then a vertical white-to-transparent overlay on top. onTouchEvent maps the touch point to HSV
 * and sends it to the change listener during the gesture and to the select listener on release.
 * Either listener may be left unset, and touch events are still consumed.
 */
package cn.ralvitor.epai.unit.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色板：横向为色相，自上而下由白变为纯色。拖动时报告当前颜色，松手时报告选定的颜色。
 */
public class ColorPickerView extends View {
	/**
	 * Seven stops run from red back to red, spread evenly across the width, so the right edge
	 * returns to the starting hue.
	 */
	private static final int[] HUES = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF,
			0xFFFF0000 };
	private final Paint paint = new Paint();
	private OnColorChangeListener changeListener;
	private OnColorSelectListener selectListener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		changeListener = listener;
	}

	public void setOnColorSelectListener(OnColorSelectListener listener) {
		selectListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setShader(new LinearGradient(0, 0, 0, h, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the view are clamped to its edges so that hue and saturation stay in
		// range.
		float x = Math.max(0, Math.min(event.getX(), getWidth()));
		float y = Math.max(0, Math.min(event.getY(), getHeight()));
		// Hue runs 0..359 across the width and saturation 0..1 down the height, with value always
		// 1. On a 360-wide view, x 180 gives hue 179.5. Math.max(1, ...) avoids dividing by zero
		// when the size is still 0.
		int color = Color.HSVToColor(new float[] { 359f * x / Math.max(1, getWidth()), y / Math.max(1, getHeight()), 1f });
		// Only ACTION_UP counts as a selection; down, move and cancel are all reported as changes.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (selectListener != null) {
				selectListener.onColorSelected(color);
			}
		} else if (changeListener != null) {
			changeListener.onColorChanged(color);
		}
		return true;
	}
}
