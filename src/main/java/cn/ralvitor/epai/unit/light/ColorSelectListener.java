/*
 * Stores a colour picked in the picker on the ScreenLightActivity and asks its handler to repaint.
 */
package cn.ralvitor.epai.unit.light;

import cn.ralvitor.epai.manager.CommonUtils;

final class ColorSelectListener implements OnColorSelectListener {
    final ScreenLightActivity activity;

    ColorSelectListener(ScreenLightActivity screenLightActivity) {
        this.activity = screenLightActivity;
    }

    @Override
    public final void onColorSelected(int color) {
        String colorLog = "\u9009\u62e9\u7684\u989c\u8272\uff1a" + color;
        CommonUtils.debugLog();
        // Set before message 100 is sent, because the handler reads this field when it repaints.
        this.activity.color = color;
        this.activity.handler.sendEmptyMessage(100);
    }
}
