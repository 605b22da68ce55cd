/*
 * One click handler serves both the back and the menu buttons. Views are told apart by identity,
 * so any other view is ignored.
 */
package cn.ralvitor.epai.unit.light;

import android.view.View;

/**
 * Back finishes the activity. Menu shows or hides the colour panel.
 */
final class ScreenLightClickListener implements View.OnClickListener {
    final ScreenLightActivity activity;

    ScreenLightClickListener(ScreenLightActivity screenLightActivity) {
        this.activity = screenLightActivity;
    }

    @Override
    public final void onClick(View v) {
        if (v == this.activity.backButton) {
            this.activity.finish();
        } else if (v == this.activity.menuButton) {
            // Only GONE counts as hidden; INVISIBLE is treated as shown and becomes GONE.
            if (this.activity.colorPanel.getVisibility() == View.GONE) {
                this.activity.colorPanel.setVisibility(View.VISIBLE);
            } else {
                this.activity.colorPanel.setVisibility(View.GONE);
            }
        }
    }
}
