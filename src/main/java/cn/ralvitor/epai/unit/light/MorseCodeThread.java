/*
 * Background thread that sends one text as Morse. It encodes the text with MorseEncoder, then
 * walks the dots, dashes and spaces, posting light-on (0) and light-off (1) messages to the
 * handler and sleeping between them to time each symbol. The whole code loops while the activity's
 * repeat flag is set. Because running is checked before each symbol, clearing it stops the thread
 * at the next symbol. The sending flag is set at the start and cleared on every exit path.
 */
package cn.ralvitor.epai.unit.light;

import android.text.TextUtils;

import cn.ralvitor.epai.manager.CommonUtils;

final class MorseCodeThread extends Thread {
    final MorseCodeActivity activity;
    private final String text;

    MorseCodeThread(MorseCodeActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        // Remembers whether the previous symbol was a dash, whose 800 ms off period already covers
        // the letter gap.
        boolean isDash = false;
        this.activity.sending = true;
        String result = MorseEncoder.encode(this.text);
        String resultLog = "result:" + result;
        CommonUtils.debugLog();
        // An empty encoding sends message 2, which clears running and shows the error, and no
        // light is switched.
        if (TextUtils.isEmpty(result)) {
            this.activity.sending = false;
            this.activity.handler.sendEmptyMessage(2);
        } else {
            char[] charArray = result.toCharArray();
            try {
                do {
                    String repeatLog = "isRepeat:" + this.activity.repeat;
                    CommonUtils.debugLog();
                    // A dot is 200 ms on and 200 ms off, a dash 500 ms on and 800 ms off, and a
                    // space adds 500 ms only after a dot; for ".- " that is 200+200+500+800 = 1700
                    // ms, and the space adds nothing.
                    for (int i = 0; i < charArray.length; i++) {
                        // The return skips message 4, but the finally block still clears both
                        // flags.
                        if (!this.activity.running) {
                            return;
                        }
                        boolean isLastAndDash;
                        if ('.' == charArray[i]) {
                            // dot: short flash
                            CommonUtils.debugLog();
                            this.activity.handler.sendEmptyMessage(0);
                            Thread.sleep(200);
                            this.activity.handler.sendEmptyMessage(1);
                            Thread.sleep(200);
                            isLastAndDash = false;
                        } else if ('-' == charArray[i]) {
                            // dash: long flash with a longer pause after it
                            CommonUtils.debugLog();
                            this.activity.handler.sendEmptyMessage(0);
                            Thread.sleep(500);
                            this.activity.handler.sendEmptyMessage(1);
                            Thread.sleep(800);
                            isLastAndDash = true;
                        } else if (' ' == charArray[i]) {
                            // gap between letters; a dash already ended with a long pause
                            isLastAndDash = isDash;
                            CommonUtils.debugLog();
                            if (!isDash) {
                                Thread.sleep(500);
                            }
                        } else {
                            // Any other character keeps the previous dash state and adds no delay.
                            isLastAndDash = isDash;
                        }
                        isDash = isLastAndDash;
                    }
                } while (this.activity.repeat);
                CommonUtils.debugLog();
                this.activity.sending = false;
                this.activity.handler.sendEmptyMessage(4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early return and an interrupt, so the next
                // switch press sees running as false and starts a run.
                this.activity.sending = false;
                this.activity.running = false;
            }
        }
    }
}
