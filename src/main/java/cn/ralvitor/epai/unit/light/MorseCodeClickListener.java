/*
 * Routes clicks on the Morse screen's switch, SOS button, SOS toggle and repeat box. Each start
 * path sets the activity's shared running flag before calling startMorse. Each stop path clears it
 * and sends message 4 so the handler resets the controls. The sending thread stops by watching
 * running. Message 3 switches the button image to turn_off while a run is active.
 */
package cn.ralvitor.epai.unit.light;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.CommonUtils;

final class MorseCodeClickListener implements View.OnClickListener {
    final MorseCodeActivity activity;

    MorseCodeClickListener(MorseCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Read on every click so the sending loop sees the box's current state, whichever control
        // was pressed.
        this.activity.repeat = this.activity.repeatCheck.isChecked();
        if (v == this.activity.switchButton) {
            String content;
            // In sosMode the text field is ignored and "sos" is sent.
            if (this.activity.sosMode) {
                content = "sos";
            } else {
                ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.inputEdit.getWindowToken(), 0);
                content = this.activity.inputEdit.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // error toast without changing running.
                if (TextUtils.isEmpty(content)) {
                    CommonUtils.showToast(this.activity, this.activity.getResources().getString(R.string.morse_err));
                    return;
                }
            }
            this.activity.soundPool.play(this.activity.clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            String inputLog = "input:" + content;
            CommonUtils.debugLog();
            String stateLog = "\u5f53\u524d\u72b6\u6001\u5f00\u5173\uff1a" + this.activity.running;
            CommonUtils.debugLog();
            // The switch is a toggle: a press while running clears the flag, which the sending
            // thread checks before each symbol, and message 4 resets the controls.
            if (this.activity.running) {
                this.activity.running = false;
                this.activity.handler.sendEmptyMessage(4);
                return;
            }
            this.activity.running = true;
            this.activity.startMorse(content);
            this.activity.handler.sendEmptyMessage(3);
        } else if (v == this.activity.sosButton) {
            this.activity.inputEdit.setText("SOS");
            this.activity.running = true;
            this.activity.startMorse("sos");
        } else if (v == this.activity.sosToggle) {
            if (this.activity.running) {
                this.activity.running = false;
                this.activity.handler.sendEmptyMessage(4);
                return;
            }
            this.activity.running = true;
            this.activity.inputEdit.setText("SOS");
            this.activity.startMorse("sos");
            this.activity.handler.sendEmptyMessage(3);
        } else if (v == this.activity.repeatCheck) {
            this.activity.repeat = this.activity.repeatCheck.isChecked();
        }
    }
}
