/*
 * Main-thread handler that repaints lightView with the activity's current color on message 100,
 * the code both colour listeners send after storing a colour.
 */
package cn.ralvitor.epai.unit.light;

import android.os.Handler;
import android.os.Message;

@SuppressWarnings("deprecation")
final class ScreenLightHandler extends Handler {
    final ScreenLightActivity activity;

    ScreenLightHandler(ScreenLightActivity screenLightActivity) {
        this.activity = screenLightActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // All messages are ignored while the activity is finishing, so no view is painted during
        // teardown.
        if (!this.activity.isFinishing()) {
            if (msg.what == 100) {
                this.activity.lightView.setBackgroundColor(this.activity.color);
            }
            super.handleMessage(msg);
        }
    }
}
