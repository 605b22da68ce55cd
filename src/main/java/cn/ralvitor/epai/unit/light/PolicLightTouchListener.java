package cn.ralvitor.epai.unit.light;

import android.view.MotionEvent;
import android.view.View;

import cn.ralvitor.epai.manager.CommonUtils;

/**
 * Vertical drags adjust the level only while the menu is hidden. With the menu
 * shown, every event is passed on.
 */
final class PolicLightTouchListener implements View.OnTouchListener {
    final PolicLightActivity activity;

    PolicLightTouchListener(PolicLightActivity policLightActivity) {
        this.activity = policLightActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        int action = event.getAction();
        if (this.activity.menuLayout.getVisibility() == View.GONE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (action) {
                // ACTION_DOWN records the start point that later moves are measured from.
                case MotionEvent.ACTION_DOWN:
                    this.activity.downX = x;
                    this.activity.downY = y;
                    String downLog = "\u6309\u4e0by\uff1a" + y;
                    CommonUtils.debugLog();
                    this.activity.swiped = false;
                    break;
                // ACTION_UP: the current level becomes the base for the next drag.
                case MotionEvent.ACTION_UP:
                    this.activity.startLevel = this.activity.level;
                    if (this.activity.swiped) {
                        return consumed;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the down point, not the previous move, so
                    // adjustLevel gets the total drag. A positive deltaY means the finger moved
                    // up.
                    int deltaY = (int) (this.activity.downY - y);
                    int deltaX = (int) (this.activity.downX - x);
                    this.activity.adjustLevel(deltaY);
                    // the touch counts as a swipe once it moved far enough on both axes
                    if (Math.abs(deltaX) >= 80 && Math.abs(deltaY) >= 80) {
                        this.activity.swiped = true;
                        break;
                    }
                    this.activity.swiped = false;
                    break;
                default:
                    break;
            }
            // Returns true, consuming the event, only once the gesture counts as a swipe.
            if (!this.activity.swiped) {
                consumed = false;
            }
        } else {
            consumed = false;
        }
        return consumed;
    }
}
