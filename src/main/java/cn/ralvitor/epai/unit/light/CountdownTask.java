/*
 * Timer task that counts PolicLightActivity's countdown down by one per run, posting each value to
 * the handler and posting message 4 once it reaches zero.
 */
package cn.ralvitor.epai.unit.light;

import android.os.Message;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
    final PolicLightActivity activity;

    public CountdownTask(PolicLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.countdown <= 0) {
            this.activity.handler.sendEmptyMessage(4);
            return;
        }
        Message msg = this.activity.handler.obtainMessage();
        msg.what = 5;
        // Post-decrement: the message carries the value before it drops, so a countdown of 5 shows
        // 5, 4, 3, 2, 1 and the sixth run sends 4.
        msg.arg1 = this.activity.countdown--;
        this.activity.handler.sendMessage(msg);
    }
}
