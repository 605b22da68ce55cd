/*
 * Holds one list row's TextView so recycled rows skip the view lookup.
 */
package cn.ralvitor.epai.common;

import android.widget.TextView;

final class ItemViewHolder {
    TextView textView;
    final ListDialog dialog;

    ItemViewHolder(ListDialog listDialog) {
        this.dialog = listDialog;
    }
}
