package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A tab of VerticalTabLayout: a checkable view that is its own tab view.
 */
public abstract class TabItem extends FrameLayout implements ITabView, Checkable {

    public TabItem(Context context) {
        super(context);
    }

    @Override
    public View getTabView() {
        return this;
    }

    public abstract ImageView getIconView();

    public abstract TextView getTitleView();
}
