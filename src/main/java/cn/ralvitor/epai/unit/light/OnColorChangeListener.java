/*
 * Receives the ARGB colour under the finger while a ColorPickerView drag is still in progress.
 */
package cn.ralvitor.epai.unit.light;

/**
 * 颜色拖动中的回调
 */
public interface OnColorChangeListener {
	void onColorChanged(int color);
}
