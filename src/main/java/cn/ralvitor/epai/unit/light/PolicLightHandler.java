/*
 * Main-thread handler that applies PolicLightActivity's light and countdown updates sent from
 * timer tasks. Messages 0 to 3 paint lightView blue, red, white or black; SirenTask sends these in
 * its pattern. CountdownTask sends 5 with each count and 4 when it reaches zero. Unknown codes
 * fall to default and do nothing.
 */
package cn.ralvitor.epai.unit.light;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressWarnings("deprecation")
final class PolicLightHandler extends Handler {
    final PolicLightActivity activity;

    PolicLightHandler(PolicLightActivity policLightActivity) {
        this.activity = policLightActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Ignored while the activity is finishing, so timer ticks arriving after finish() repaint
        // nothing.
        if (!this.activity.isFinishing()) {
            switch (msg.what) {
                case 0:
                    this.activity.lightView.setBackgroundColor(Color.BLUE);
                    return;
                case 1:
                    this.activity.lightView.setBackgroundColor(Color.RED);
                    return;
                case 2:
                    this.activity.lightView.setBackgroundColor(Color.WHITE);
                    return;
                case 3:
                    this.activity.lightView.setBackgroundColor(Color.BLACK);
                    return;
                case 4:
                    // countdown finished: reset it and hide the menu
                    this.activity.countdown = 5;
                    this.activity.menuLayout.setVisibility(View.GONE);
                    this.activity.countdownTimer.cancel();
                    return;
                // Shows the menu with the remaining count passed in arg1.
                case 5:
                    this.activity.menuLayout.setVisibility(View.VISIBLE);
                    this.activity.countdownText.setText(String.valueOf(msg.arg1));
                    return;
                default:
                    return;
            }
        }
    }
}
