/*
 * Caches the views of one grid row: a layout, image and title for each of the three columns, plus
 * the group heading. ExpressGridAdapter keeps it as the row's tag and refills it on each bind.
 */
package cn.ralvitor.epai.unit.express;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ExpressViewHolder
{

    final ScanExpressActivity activity;
    LinearLayout column1Layout;
    LinearLayout column2Layout;
    LinearLayout column3Layout;
    ImageView picture1;
    ImageView picture2;
    ImageView picture3;
    TextView title1;
    TextView title2;
    TextView title3;
    TextView topTitle;

    ExpressViewHolder(ScanExpressActivity activity)
    {
        this.activity = activity;
    }
}
