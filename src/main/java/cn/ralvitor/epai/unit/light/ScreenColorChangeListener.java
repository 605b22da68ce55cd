/*
 * Forwards each colour change from the picker to the ScreenLightActivity: it stores the value in
 * the shared color field, then sends message 100 so the handler repaints lightView.
 */
package cn.ralvitor.epai.unit.light;

import cn.ralvitor.epai.manager.CommonUtils;

final class ScreenColorChangeListener implements OnColorChangeListener {
    final ScreenLightActivity activity;

    ScreenColorChangeListener(ScreenLightActivity screenLightActivity) {
        this.activity = screenLightActivity;
    }

    @Override
    public final void onColorChanged(int color) {
        String colorLog = "color changed:" + color;
        CommonUtils.debugLog();
        this.activity.color = color;
        this.activity.handler.sendEmptyMessage(100);
    }
}
