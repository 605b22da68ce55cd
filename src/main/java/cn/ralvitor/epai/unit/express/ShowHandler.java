/*
 * Applies QueryExpressThread's codes to the detail screen on the main thread. 0 shows the loading
 * frame; 1 stores the ProductList carried in obj as expressResult and shows it in the list; 2
 * drops the header and shows the error frame. Unlike ScanHandler, it handles messages even while
 * the activity is finishing.
 */
package cn.ralvitor.epai.unit.express;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.model.ProductList;

final class ShowHandler extends Handler
{

    final ShowExpressActivity activity;

    ShowHandler(ShowExpressActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            activity.errorLayout.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.messageFrame.setVisibility(View.VISIBLE);
            break;

        case 1:
            activity.messageFrame.setVisibility(View.GONE);
            // The whole result is replaced, not merged, so a refresh shows only the latest events.
            activity.expressResult = (ProductList) message.obj;
            // The header is added only when it is missing, because a failed query may have removed
            // it. This keeps exactly one header. Older Android releases refuse addHeaderView while
            // an adapter is set, so the adapter is taken off and set again around it.
            if (activity.listView.getHeaderViewsCount() <= 0)
            {
                activity.listView.setAdapter(null);
                activity.listView.addHeaderView(activity.headView);
                activity.listView.setAdapter(activity.adapter);
            }
            // The first success creates the adapter; setting it already draws the rows, so the
            // break skips notifyDataSetChanged.
            if (activity.adapter == null)
            {
                activity.adapter = new ShowExpressAdapter(activity);
                activity.listView.setAdapter(activity.adapter);
                break;
            }
            activity.adapter.notifyDataSetChanged();
            break;

        case 2:
            try
            {
                // Removal happens only when a header exists, so repeated failures do not try to
                // remove it twice.
                if (activity.listView.getHeaderViewsCount() > 0)
                    activity.listView.removeHeaderView(activity.headView);
            }
            catch (Exception exception)
            {
                String logText = "尼玛居然是个空指针！" + exception.getMessage();
                CommonUtils.log();
            }
            activity.errorLayout.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.loadingLayout.setVisibility(View.GONE);
            activity.messageFrame.setVisibility(View.VISIBLE);
            break;
        }
        super.handleMessage(message);
    }
}
