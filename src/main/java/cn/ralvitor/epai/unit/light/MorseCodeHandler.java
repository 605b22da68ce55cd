/*
 * Main-thread handler for the Morse screen, fed by the sending thread and the click listener.
 * Messages 0 and 1 turn the light on and off, using the camera flash or a white or black screen
 * according to useFlash. Message 2 reports text that encoded to nothing. Messages 3 and 4 set the
 * switch image for running and stopped. Message 5 restarts SOS when sosMode is set.
 */
package cn.ralvitor.epai.unit.light;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.CommonUtils;

final class MorseCodeHandler extends Handler {
    final MorseCodeActivity activity;

    MorseCodeHandler(MorseCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
	public final void handleMessage(Message msg) {
        // Late messages from the sending thread are dropped once the activity is finishing, so no
        // view is touched during teardown.
        if (!this.activity.isFinishing()) {
            switch (msg.what) {
                case 0:
                    // light on: camera flash if used, otherwise a white screen at full brightness
                    if (this.activity.useFlash) {
                        this.activity.flashOn();
                    } else {
                        this.activity.lightOn = true;
                        this.activity.screenView.setBackgroundColor(Color.WHITE);
                        this.activity.setBrightness(1.0f);
                    }
                    break;
                case 1:
                    // light off: back to a black screen at the original brightness
                    if (this.activity.useFlash) {
                        this.activity.flashOff();
                    } else {
                        this.activity.lightOn = false;
                        this.activity.screenView.setBackgroundColor(Color.BLACK);
                        // Restores the activity's originalBrightness rather than a fixed level,
                        // undoing the full brightness set by message 0.
                        this.activity.setBrightness(this.activity.originalBrightness);
                    }
                    break;
                // Sent by the sending thread when the text encodes to an empty result; it clears
                // running and shows the same error toast as empty input.
                case 2:
                    this.activity.running = false;
                    this.activity.switchButton.setBackgroundResource(R.drawable.turn_on);
                    CommonUtils.showToast(this.activity, this.activity.getResources().getString(R.string.morse_err));
                    break;
                case 3:
                    this.activity.switchButton.setBackgroundResource(R.drawable.turn_off);
                    break;
                // Unchecking the repeat box means the next click reads repeat as false, so a new
                // run starts without repeating; the switch returns to its turn_on image.
                case 4:
                    if (this.activity.sosToggle.isChecked()) {
                        this.activity.sosToggle.setChecked(false);
                    }
                    if (this.activity.repeatCheck.isChecked()) {
                        this.activity.repeatCheck.setChecked(false);
                    }
                    this.activity.switchButton.setBackgroundResource(R.drawable.turn_on);
                    break;
                // Does anything only when sosMode is set; otherwise the message is consumed with
                // no effect.
                case 5:
                    if (this.activity.sosMode) {
                        this.activity.running = true;
                        this.activity.switchButton.setBackgroundResource(R.drawable.turn_off);
                        this.activity.startMorse("sos");
                        break;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
