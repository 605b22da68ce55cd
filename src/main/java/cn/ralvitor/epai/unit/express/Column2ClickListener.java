/*
 * Click listener for the second column of a company row in the scan screen's grid. A click opens
 * ShowExpressActivity with this company's code and name and the scan screen's tracking number. It
 * then finishes the scan screen, so returning from the detail screen skips it.
 */
package cn.ralvitor.epai.unit.express;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.epai.model.ExpressInfo;

final class Column2ClickListener implements android.view.View.OnClickListener
{
    final ExpressGridAdapter adapter;
    private final ExpressInfo express;

    Column2ClickListener(ExpressGridAdapter expressGridAdapter, ExpressInfo expressInfo)
    {
        adapter = expressGridAdapter;
        express = expressInfo;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(adapter.activity, ShowExpressActivity.class);
        intent.putExtra("companyCode", express.companyCode);
        intent.putExtra("companyName", express.companyName);
        intent.putExtra("expressCode", adapter.activity.expressCode);
        adapter.activity.startActivity(intent);
        adapter.activity.finish();
    }
}
