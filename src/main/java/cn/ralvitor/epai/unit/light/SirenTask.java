/*
 * Timer task that drives the flashing light. Each run posts one colour message to the handler and
 * advances step, which wraps to 0 once it reaches the length of the activity's pattern array. Only
 * that length is read, not the array's values. The 13 steps give blue, black, blue, three blacks,
 * red, black, red, three blacks, then white.
 */
package cn.ralvitor.epai.unit.light;

import java.util.TimerTask;

public final class SirenTask extends TimerTask {
    final PolicLightActivity activity;
    /**
     * Position in the cycle, kept per task instance, so a new task starts from blue.
     */
    private int step;

    public SirenTask(PolicLightActivity activity) {
        this.step = 0;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With a pattern length of 13, steps run 0 to 12 and then wrap. A longer array adds runs
        // that post nothing, and a shorter one cuts the cycle before white.
        if (this.step >= this.activity.pattern.length) {
            this.step = 0;
        }
        switch (this.step) {
            case 0:
                this.activity.handler.sendEmptyMessage(0);
                break;
            case 1:
                this.activity.handler.sendEmptyMessage(3);
                break;
            case 2:
                this.activity.handler.sendEmptyMessage(0);
                break;
            case 3:
                this.activity.handler.sendEmptyMessage(3);
                break;
            case 4:
                this.activity.handler.sendEmptyMessage(3);
                break;
            case 5:
                this.activity.handler.sendEmptyMessage(3);
                break;
            case 6:
                this.activity.handler.sendEmptyMessage(1);
                break;
            case 7:
                this.activity.handler.sendEmptyMessage(3);
                break;
            case 8:
                this.activity.handler.sendEmptyMessage(1);
                break;
            case 9:
                this.activity.handler.sendEmptyMessage(3);
                break;
            case 10:
                this.activity.handler.sendEmptyMessage(3);
                break;
            case 11:
                this.activity.handler.sendEmptyMessage(3);
                break;
            case 12:
                this.activity.handler.sendEmptyMessage(2);
                break;
        }
        this.step++;
    }
}
