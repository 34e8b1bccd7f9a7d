package cn.brivovia.uikit.multitabview;

import android.content.Context;
import android.view.View;

/**
 * Builds the page view of one adapter position.
 */
public interface ItemViewFactory {
    View getItemView(Context context, int position);
}
