/*
 * Click listener on the detail screen's refresh image; it reruns the query with the stored company
 * code, tracking number and company name unless a query is still loading.
 */
package cn.ralvitor.epai.unit.express;

import android.view.View;

final class ShowRefreshClickListener implements android.view.View.OnClickListener
{

    final ShowExpressActivity activity;

    ShowRefreshClickListener(ShowExpressActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (!activity.loading)
        {
            activity.queryExpress(activity.getApplicationContext(), activity.companyCode, activity.expressCode,
                    activity.companyName);
        }
    }
}
