package cn.dallevan.ui.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds views to a parent in a chain: add(view) starts a child (wrap_content by default), the size
 * calls that follow set its LinearLayout params, and apply() adds the children in order.
 */
public class ViewChainFactory {

    private final ViewGroup parent;
    private final List<View> views = new ArrayList<>();
    private final List<LinearLayout.LayoutParams> params = new ArrayList<>();
    private LinearLayout.LayoutParams current;

    private ViewChainFactory(ViewGroup parent) {
        this.parent = parent;
    }

    public static ViewChainFactory of(ViewGroup parent) {
        return new ViewChainFactory(parent);
    }

    public ViewChainFactory add(View view) {
        current = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        views.add(view);
        params.add(current);
        return this;
    }

    public ViewChainFactory width(int width) {
        current.width = width;
        return this;
    }

    public ViewChainFactory height(int height) {
        current.height = height;
        return this;
    }

    public ViewChainFactory matchWidth() {
        return width(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ViewChainFactory matchHeight() {
        return height(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ViewChainFactory weight(float weight) {
        current.weight = weight;
        return this;
    }

    public ViewChainFactory topMargin(int margin) {
        current.topMargin = margin;
        return this;
    }

    public void apply() {
        for (int i = 0; i < views.size(); i++) {
            parent.addView(views.get(i), params.get(i));
        }
    }
}
