/*
 * Click listener for the detail screen's back button; a click finishes the ShowExpressActivity
 * given at construction, closing that screen.
 */
package cn.ralvitor.epai.unit.express;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener
{

    final ShowExpressActivity activity;

    BackClickListener(ShowExpressActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
