/*
 * Caches one tracking-event row's time and detail views; ShowExpressAdapter stores it as the row's
 * tag.
 */
package cn.ralvitor.epai.unit.express;

import android.widget.TextView;

final class DetailViewHolder
{

    final ShowExpressActivity activity;
    TextView detailView;
    TextView timeView;

    DetailViewHolder(ShowExpressActivity activity)
    {
        this.activity = activity;
    }
}
