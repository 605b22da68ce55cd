/*
 * Two torch states, each carrying the drawable resource that a widget shows for it.
 */
package cn.ralvitor.epai.unit.light.service;

import cn.ralvitor.epai.R;

enum TorchState {
	OFF(R.drawable.widget_light), ON(R.drawable.wg_light_on);
	private final int drawableRes;

	private TorchState(int drawableRes) {
		this.drawableRes = drawableRes;
	}

	public final int getDrawableRes() {
		return drawableRes;
	}
}
