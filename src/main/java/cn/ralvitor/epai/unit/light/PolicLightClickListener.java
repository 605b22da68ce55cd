/*
 * Works on state shared with PolicLightActivity: the visibility of menuLayout, plus the sirenOn
 * flag and sirenPlayer that together control the siren button. Views are told apart by identity,
 * so a click from any other view does nothing.
 */
package cn.ralvitor.epai.unit.light;

import android.view.View;

import cn.ralvitor.epai.R;

/**
 * Handles back, the menu toggle and the siren toggle.
 */
final class PolicLightClickListener implements View.OnClickListener {
    final PolicLightActivity activity;

    PolicLightClickListener(PolicLightActivity policLightActivity) {
        this.activity = policLightActivity;
    }

    @Override
    public final void onClick(View v) {
        if (v == this.activity.backButton) {
            this.activity.finish();
        } else if (v == this.activity.menuButton) {
            // Only GONE counts as hidden; any other visibility, INVISIBLE included, is treated as
            // shown and becomes GONE.
            if (this.activity.menuLayout.getVisibility() == View.GONE) {
                this.activity.menuLayout.setVisibility(View.VISIBLE);
            } else {
                this.activity.menuLayout.setVisibility(View.GONE);
            }
        } else if (v == this.activity.sirenButton) {
            // sirenOn decides the image and flips at the end of the branch, whether or not a
            // player was playing or available.
            if (this.activity.sirenOn) {
                this.activity.sirenButton.setImageResource(R.drawable.siren_off);
                // Stop and release happen only when the player exists and is playing; otherwise
                // only the image and flag change.
                if (this.activity.sirenPlayer != null && this.activity.sirenPlayer.isPlaying()) {
                    this.activity.sirenPlayer.stop();
                    this.activity.releaseSiren();
                }
            } else {
                this.activity.sirenButton.setImageResource(R.drawable.siren_on);
                this.activity.prepareSiren();
                // The null check guards start in case no player is set after prepareSiren.
                if (this.activity.sirenPlayer != null) {
                    this.activity.sirenPlayer.start();
                }
            }
            this.activity.sirenOn = !this.activity.sirenOn;
        }
    }
}
