/*
 * Forwards adapter data-change notifications to the layout, which rebinds or rebuilds its children
 * through setupChild.
 */
package cn.brivovia.uikit.adapterview;

import android.database.DataSetObserver;

class LayoutDataObserver extends DataSetObserver{
    final NGLineBreakLayout layout;

    LayoutDataObserver(NGLineBreakLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        layout.setupChild();
    }
}
