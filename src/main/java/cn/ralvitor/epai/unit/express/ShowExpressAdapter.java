/*
 * Supplies the tracking-event rows of ShowExpressActivity, reading activity.expressResult.items on
 * every call, so a replaced result appears after notifyDataSetChanged. Each row shows one
 * ExpressInfo's time and detail. Row views are recycled through a DetailViewHolder stored as the
 * tag.
 */
package cn.ralvitor.epai.unit.express;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.model.ExpressInfo;

final class ShowExpressAdapter extends BaseAdapter
{

    final ShowExpressActivity activity;
    DetailViewHolder holder;
    LayoutInflater inflater;

    ShowExpressAdapter(ShowExpressActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        return activity.expressResult.items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return activity.expressResult.items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if (view == null)
        {
            inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.express_activity_item, null);
            holder = new DetailViewHolder(activity);
            holder.detailView = (TextView) view.findViewById(R.id.textView_express_detail);
            holder.timeView = (TextView) view.findViewById(R.id.textView_express_time);
            view.setTag(holder);
        }
        else
        {
            // A recycled row is rebound in full below, since both of its texts are set on each
            // call.
            holder = (DetailViewHolder) view.getTag();
        }
        // While the header is present, ListView wraps this adapter, so i counts detail rows only,
        // starting from 0.
        ExpressInfo expressinfo = (ExpressInfo) activity.expressResult.items.get(i);
        holder.timeView.setText(expressinfo.time);
        holder.detailView.setText(expressinfo.detail);
        return view;
    }
}
