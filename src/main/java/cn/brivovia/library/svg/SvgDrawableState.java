/*
 * ConstantState for SVG drawables. It keeps the resource id and a renderer, and it lets many
 * SvgDrawable instances be created from one state.
 */
package cn.brivovia.library.svg;

import android.graphics.drawable.Drawable;

public class SvgDrawableState extends Drawable.ConstantState {

    private int resId;
    public int changingConfigurations;
    protected SvgPathRenderer renderer;

    public SvgDrawableState(int resId) {

        this.resId = resId;
    }

    public SvgDrawableState(int resId, SvgPathRenderer renderer) {

        this.resId = resId;
        this.renderer = renderer;
    }

    @Override
    public Drawable newDrawable() {

        // The renderer is looked up on the first newDrawable only and then kept on the state, so
        // later drawables from this state share it.
        if (renderer == null) {
            renderer = SvgCache.get(resId);
        }
        return new SvgDrawable(this, renderer);
    }

    @Override
    public int getChangingConfigurations() {

        return changingConfigurations;
    }

    public int getResId() {
        return resId;
    }

    public SvgPathRenderer getRenderer() {
        return renderer;
    }

}
