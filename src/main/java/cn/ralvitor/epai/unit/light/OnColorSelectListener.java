/*
 * Receives the ARGB colour at the point where the finger lifted from a ColorPickerView.
 */
package cn.ralvitor.epai.unit.light;

/**
 * 颜色选定(松手)时的回调
 */
public interface OnColorSelectListener {
	void onColorSelected(int color);
}
