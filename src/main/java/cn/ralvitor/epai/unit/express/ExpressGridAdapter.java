/*
 * Lays out ScanExpressActivity's company list as ListView rows of three companies each, and reads
 * activity.expressList on every call instead of keeping a copy. Row i shows entries 3i, 3i+1 and
 * 3i+2, each with its name, its bitmap or a default icon, and a listener that opens the detail
 * screen for that company. Row views are recycled through an ExpressViewHolder kept as the view's
 * tag. ScanHandler installs the adapter only after LoadExpressThread has stored the list.
 */
package cn.ralvitor.epai.unit.express;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.model.ExpressInfo;

final class ExpressGridAdapter extends BaseAdapter
{
    final ScanExpressActivity activity;
    /**
     * Holder of the row bound most recently; it is reassigned on each getView call.
     */
    ExpressViewHolder holder;
    LayoutInflater inflater;

    ExpressGridAdapter(ScanExpressActivity activity)
    {
        super();
        this.activity = activity;
    }

    // Three companies per row
    @Override
    public final int getCount()
    {
        // Rounds up. With 7 companies, 7 / 3 = 2 full rows and 7 % 3 = 1 leaves a partial row, so
        // 3 rows; 6 companies give exactly 2.
        int i = activity.expressList.size() / 3;
        if (activity.expressList.size() % 3 == 0)
            return i;
        else
            return i + 1;
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A row is inflated only when the ListView has no recycled view to pass in; the holder
        // avoids repeating the ten findViewById lookups on every bind.
        if (view == null)
        {
            inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.express_company_item, null);
            holder = new ExpressViewHolder(activity);
            holder.column1Layout = (LinearLayout) view.findViewById(R.id.linearLayout_express1);
            holder.column2Layout = (LinearLayout) view.findViewById(R.id.linearLayout_express2);
            holder.column3Layout = (LinearLayout) view.findViewById(R.id.linearLayout_express3);
            holder.title1 = (TextView) view.findViewById(R.id.textView_express1);
            holder.title2 = (TextView) view.findViewById(R.id.textView_express2);
            holder.title3 = (TextView) view.findViewById(R.id.textView_express3);
            holder.topTitle = (TextView) view.findViewById(R.id.textView_top);
            holder.picture1 = (ImageView) view.findViewById(R.id.imageView_expressPic1);
            holder.picture2 = (ImageView) view.findViewById(R.id.imageView_expressPic2);
            holder.picture3 = (ImageView) view.findViewById(R.id.imageView_expressPic3);
            view.setTag(holder);
        }
        else
        {
            // A recycled row keeps the texts, visibility and listeners it had before, so every
            // slot below is set again on each bind.
            holder = (ExpressViewHolder) view.getTag();
        }
        int companyCount = activity.expressList.size();
        // With an empty list nothing is bound, but getCount is then 0, so rows are not normally
        // requested.
        if (companyCount != 0)
        {
            // A slot past the end of the list is set INVISIBLE, not GONE. This keeps the
            // remaining columns in place. With 7 companies, row 2 shows entry 6 and hides columns
            // 2 and 3.
            if (3 * i < companyCount)
            {
                ExpressInfo firstCompany = (ExpressInfo) activity.expressList.get(i * 3);
                holder.column1Layout.setVisibility(View.VISIBLE);
                holder.title1.setText(firstCompany.companyName);
                // The bundled icon is shown when the company has no picture URL or no bitmap
                // loaded; the bitmap is used only when both are present.
                if (TextUtils.isEmpty(firstCompany.picUrl) || firstCompany.picture == null)
                {
                    holder.picture1.setImageResource(R.drawable.icon);
                }
                else
                {
                    holder.picture1.setImageBitmap(firstCompany.picture);
                }
                // A new listener on each bind makes a recycled row open the company it now shows,
                // not the one it showed before.
                holder.column1Layout.setOnClickListener(new Column1ClickListener(this, firstCompany));
            }
            else
            {
                holder.column1Layout.setVisibility(View.INVISIBLE);
            }
            if (i * 3 + 1 < companyCount)
            {
                ExpressInfo secondCompany = (ExpressInfo) activity.expressList.get(i * 3 + 1);
                holder.column2Layout.setVisibility(View.VISIBLE);
                holder.title2.setText(secondCompany.companyName);
                if (TextUtils.isEmpty(secondCompany.picUrl) || secondCompany.picture == null)
                {
                    holder.picture2.setImageResource(R.drawable.icon);
                }
                else
                {
                    holder.picture2.setImageBitmap(secondCompany.picture);
                }
                holder.column2Layout.setOnClickListener(new Column2ClickListener(this, secondCompany));
            }
            else
            {
                // Hiding matters on recycled rows, whose column may still be visible from an
                // earlier full row.
                holder.column2Layout.setVisibility(View.INVISIBLE);
            }
            if (i * 3 + 2 < companyCount)
            {
                ExpressInfo thirdCompany = (ExpressInfo) activity.expressList.get(i * 3 + 2);
                holder.column3Layout.setVisibility(View.VISIBLE);
                holder.title3.setText(thirdCompany.companyName);
                if (TextUtils.isEmpty(thirdCompany.picUrl) || thirdCompany.picture == null)
                {
                    holder.picture3.setImageResource(R.drawable.icon);
                }
                else
                {
                    holder.picture3.setImageBitmap(thirdCompany.picture);
                }
                holder.column3Layout.setOnClickListener(new Column3ClickListener(this, thirdCompany));
            }
            else
            {
                holder.column3Layout.setVisibility(View.INVISIBLE);
            }
            // Headings open two groups: row 0 starts the first and row 3 the second, so entries 0
            // to 8 fall under the first heading and entries from 9 onward under the second.
            if (i == 0)
            {
                holder.topTitle.setVisibility(View.VISIBLE);
                holder.topTitle.setText(activity.getResources().getString(R.string.common_express));
            }
            else if (i == 3)
            {
                holder.topTitle.setVisibility(View.VISIBLE);
                holder.topTitle.setText(activity.getResources().getString(R.string.other_express));
            }
            else
            {
                // GONE so rows without a heading give it no space; recycled views that were once
                // row 0 or 3 need this reset.
                holder.topTitle.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
