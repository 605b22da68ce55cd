package cn.ralvitor.epai.unit.light;

import android.view.View;

/**
 * Back finishes the activity. Menu shows or hides the colour panel, where 8 is View.GONE and 0 is
 * View.VISIBLE.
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
            if (this.activity.colorPanel.getVisibility() == 8) {
                this.activity.colorPanel.setVisibility(0);
            } else {
                this.activity.colorPanel.setVisibility(8);
            }
        }
    }
}
