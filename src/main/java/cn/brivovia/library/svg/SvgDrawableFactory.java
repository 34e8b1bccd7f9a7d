/*
 * Builds Drawables for SVG resource ids, plus StateListDrawable selectors that combine them. Every
 * factory that takes a resource id reaches SVGHelper.init, directly or through createDrawable, and
 * wraps a SvgDrawableState whose newDrawable supplies the renderer; tinted variants mutate the
 * SvgDrawable and set a color read from a color resource. StateListDrawable picks the first added
 * state set that fits the view's current state, so the order of the addState calls decides which
 * image wins when several states hold at once.
 */
package cn.brivovia.library.svg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * <pre>
 * SVGDrawable创建工厂
 * </pre>
 */
public class SvgDrawableFactory {
    public static Drawable createDrawable(int resId) {
        SVGHelper.init();
        // The renderer is resolved later by newDrawable from SvgCache, so each call yields a new
        // drawable with its own state.
        return new SvgDrawableState(resId).newDrawable();
    }

    public static Drawable createDrawable(Context context, int resId) {
        SVGHelper.init();
        SvgPathRenderer renderer = SvgCache.get(resId);
        // When SvgCache has no renderer for the id, the resource is loaded as an ordinary platform
        // drawable instead, so callers must not assume the result is an SvgDrawable.
        return renderer != null ? new SvgDrawableState(resId, renderer).newDrawable() : context.getResources().getDrawable(resId);
    }

    public static SvgDrawable createSvgDrawable(int resId) {
        // The cast requires the id to resolve to an SvgDrawable; mutateSvg is called before any
        // caller changes it.
        return ((SvgDrawable) createDrawable(resId)).mutateSvg();
    }

    public static Drawable createTintedDrawable(Context context, int resId, int color) {
        SvgDrawable drawable = ((SvgDrawable) createDrawable(resId)).mutateSvg();
        // The color argument is a color resource id, resolved here to an ARGB value before it is
        // applied as the tint.
        drawable.setTintColor(context.getResources().getColor(color));
        return drawable;
    }

    public static Drawable createTintedStateDrawable(Context context, int resId, int color) {
        SvgDrawable drawable = ((SvgDrawable) createDrawable(resId)).mutateSvg();
        drawable.setStateTintColor(context.getResources().getColor(color));
        return drawable;
    }


    /**
     * @param resId          正常图路径
     * @param selectedColor  选中颜色id
     */
    public static StateListDrawable createSelectedSelector(Context context, int resId, int selectedColor) {
        StateListDrawable selector = new StateListDrawable();
        // Selected is added first, so a selected view gets the state-tinted copy and any other
        // view falls through to the plain drawable.
        selector.addState(new int[]{android.R.attr.state_selected}, createTintedStateDrawable(context, resId, selectedColor));
        selector.addState(new int[]{-android.R.attr.state_selected}, createDrawable(resId));
        return selector;
    }


    /**
     * @param resId          正常图路径
     * @param selectedResId  选中图路径
     */
    public static StateListDrawable createCheckedSelector(int resId, int selectedResId) {
        StateListDrawable selector = new StateListDrawable();
        // Checked comes first; the unchecked entry catches every view that is not checked.
        selector.addState(new int[]{android.R.attr.state_checked}, createDrawable(selectedResId));
        selector.addState(new int[]{-android.R.attr.state_checked}, createDrawable(resId));
        return selector;
    }


    /**
     * @param resId          正常图路径
     * @param selectedColor  选中颜色id
     */
    public static StateListDrawable createCheckableTintedSelector(Context context, int resId, int selectedColor) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_checked}, createTintedStateDrawable(context, resId, selectedColor));
        selector.addState(new int[]{-android.R.attr.state_checked}, createDrawable(resId));
        return selector;
    }


    /**
     * The pressed image serves both pressed and selected views. For example, a view that is
     * selected but not pressed skips the first entry, matches the second and shows the pressed
     * image before the not-pressed entry is reached.
     */
    public static StateListDrawable createPressedSelector(int resId, int pressedResId) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, createDrawable(pressedResId));
        selector.addState(new int[]{android.R.attr.state_selected}, createDrawable(pressedResId));
        selector.addState(new int[]{-android.R.attr.state_pressed}, createDrawable(resId));
        return selector;
    }

    /**
     * A checked view shows the selected image even while pressed, because checked is tested first;
     * an unchecked view that is pressed matches the second entry, and all other unchecked views
     * get the normal image.
     */
    public static StateListDrawable createCheckedPressedSelector(int resId, int selectedResId, int pressedResId) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_checked}, createDrawable(selectedResId));
        selector.addState(new int[]{android.R.attr.state_pressed}, createDrawable(pressedResId));
        selector.addState(new int[]{-android.R.attr.state_checked}, createDrawable(resId));
        return selector;
    }

    public static StateListDrawable createCheckedSelector(Drawable normal, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_checked}, selected);
        // The same selected drawable object is reused for the checked and pressed states, so both
        // entries share one instance.
        selector.addState(new int[]{android.R.attr.state_pressed}, selected);
        selector.addState(new int[]{-android.R.attr.state_checked}, normal);
        return selector;
    }

    public static StateListDrawable createPressedSelector(Drawable normal, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, selected);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        selector.addState(new int[]{-android.R.attr.state_pressed}, normal);
        return selector;
    }

    /**
     * @param resId 正常图资源id
     * @param selectedColor 点击颜色tint
     */
    public static StateListDrawable createPressedTintedSelector(Context context, int resId, int selectedColor) {
        StateListDrawable selector = new StateListDrawable();
        // Uses createTintedDrawable, which calls setTintColor, whereas the state variants below
        // call setStateTintColor.
        selector.addState(new int[]{android.R.attr.state_pressed}, createTintedDrawable(context, resId, selectedColor));
        selector.addState(new int[]{-android.R.attr.state_pressed}, createDrawable(resId));
        return selector;
    }

    /**
     * 创建一个drawable图像tint变换的selector，可以设置不改变颜色的正常状态、改变颜色的选中状态。
     */
    public static StateListDrawable createPressedStateSelector(Context context, int resId, int selectedColor) {
        StateListDrawable selector = new StateListDrawable();
        // Only the pressed entry is tinted; the not-pressed entry is a fresh untinted drawable, so
        // the normal state keeps its colors.
        selector.addState(new int[]{android.R.attr.state_pressed}, createTintedStateDrawable(context, resId, selectedColor));
        selector.addState(new int[]{-android.R.attr.state_pressed}, createDrawable(resId));
        return selector;
    }
}
