/*
 * Turns LoadExpressThread's codes into the scan screen's state on the main thread. 0 shows the
 * loading frame, 1 hides it and shows the grid, and 2 shows an error toast and closes the screen.
 * Messages that arrive after the activity has begun finishing are dropped.
 */
package cn.ralvitor.epai.unit.express;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.CommonUtils;

final class ScanHandler extends Handler
{
    final ScanExpressActivity activity;

    ScanHandler(ScanExpressActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (!activity.isFinishing())
        {
            switch(message.what)
            {
            // 0 means loading started.
            case 0:
                activity.errorLayout.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.GONE);
                activity.loadingLayout.setVisibility(View.VISIBLE);
                activity.messageFrame.setVisibility(View.VISIBLE);
                break;

            case 1:
                activity.messageFrame.setVisibility(View.GONE);
                // The first success creates and installs the adapter, which reads expressList
                // itself; later ones only ask the list to redraw.
                if (activity.gridAdapter == null)
                {
                    activity.gridAdapter = new ExpressGridAdapter(activity);
                    activity.listView.setAdapter(activity.gridAdapter);
                    break;
                }
                activity.gridAdapter.notifyDataSetChanged();
                break;

            case 2:
                CommonUtils.showToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.err_retry));
                activity.finish();
                break;
            }
            super.handleMessage(message);
        }
    }
}
