/*
 * Adapts a Context to SVGHelper.SVGRuntime, so SVGHelper can read display metrics from it.
 */
package cn.brivovia.library.svg;

import android.content.Context;

final class ContextRuntime implements SVGHelper.SVGRuntime {

    final Context context;

    ContextRuntime(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
