/*
 * Click listener on the detail screen's retry button; it reruns the query with the stored values
 * without checking the loading flag.
 */
package cn.ralvitor.epai.unit.express;

import android.view.View;

final class ShowRetryClickListener implements android.view.View.OnClickListener
{

    final ShowExpressActivity activity;

    ShowRetryClickListener(ShowExpressActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.queryExpress(activity.getApplicationContext(), activity.companyCode, activity.expressCode,
                activity.companyName);
    }
}
