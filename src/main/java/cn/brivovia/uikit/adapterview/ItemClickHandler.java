package cn.brivovia.uikit.adapterview;

import android.view.View;

/**
 * Click on one child of an NGLineBreakLayout, passed on as an item click with its index.
 */
class ItemClickHandler implements View.OnClickListener {
    final NGLineBreakLayout layout;
    final View view;
    final int index;

    ItemClickHandler(NGLineBreakLayout layout, View view, int index) {
        this.layout = layout;
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (layout.mOnItemClickListener != null) {
            layout.mOnItemClickListener.onItemClick(layout, view, index);
        }
    }
}
