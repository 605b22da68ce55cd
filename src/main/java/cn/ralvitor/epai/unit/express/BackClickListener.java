package cn.ralvitor.epai.unit.express;

import android.view.View;

/**
 * Back button of the tracking screen. It finishes the activity.
 */
final class BackClickListener implements android.view.View.OnClickListener
{

    final ShowExpressActivity activity;

    BackClickListener(ShowExpressActivity activity1)
    {
        activity = activity1;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
