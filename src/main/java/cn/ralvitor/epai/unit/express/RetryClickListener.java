/*
 * Click listener that ScanExpressActivity attaches to its retry button, keeping the activity
 * passed at construction.
 */
package cn.ralvitor.epai.unit.express;

import android.view.View;

final class RetryClickListener implements android.view.View.OnClickListener
{

    final ScanExpressActivity activity;

    RetryClickListener(ScanExpressActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
    }
}
