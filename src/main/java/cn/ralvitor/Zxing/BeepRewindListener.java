/*
 * Rewinds a finished MediaPlayer to position zero, so a later start() replays the sound from its
 * beginning.
 */
package cn.ralvitor.Zxing;

import android.media.MediaPlayer;

final class BeepRewindListener implements MediaPlayer.OnCompletionListener {

    final CaptureActivity activity;

    BeepRewindListener(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        mp.seekTo(0);
    }
}
