/*
 * Click listener for the scan screen's back button; a click finishes the ScanExpressActivity given
 * at construction.
 */
package cn.ralvitor.epai.unit.express;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener
{

    final ScanExpressActivity activity;

    FinishClickListener(ScanExpressActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
