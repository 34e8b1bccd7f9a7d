/*
 * Static helpers for Android views: pixel conversion, text measuring and cutting, placeholder
 * substitution, time-zone shifting, a byte reordering, and reflective access to platform-private
 * scroll bar, cursor, overscroll and edge glow fields. The text helpers share two lazily created
 * paints and set the text size before each use. The reflective helpers catch Exception, print it
 * and report failure as false or null instead of throwing. installClickSelector pairs an EditText
 * with FocusSelectListener.
 */
package com.brinovio.common.util.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.TimeZone;

public final class ViewUtils
{
    private static final int DEFAULT_OVERSCROLL_MODE = 2;
    private static final String VERTICAL_THUMB_METHOD = "setVerticalThumbDrawable";
    private static final String VERTICAL_TRACK_METHOD = "setVerticalTrackDrawable";
    private static final String HORIZONTAL_THUMB_METHOD = "setHorizontalThumbDrawable";
    private static final String HORIZONTAL_TRACK_METHOD = "setHorizontalTrackDrawable";
    /**
     * Values passed to View.setOverScrollMode; they equal the platform's
     * OVER_SCROLL_IF_CONTENT_SCROLLS and OVER_SCROLL_NEVER.
     */
    private static final int OVERSCROLL_IF_CONTENT_SCROLLS = 1;
    private static final int OVERSCROLL_NEVER = 2;
    /**
     * Names of private EdgeEffect fields read by setEdgeGlowDrawables; a name the running platform
     * lacks makes that call return false.
     */
    private static final String EDGE_GLOW_LEFT = "mEdgeGlowLeft";
    private static final String EDGE_GLOW_TOP = "mEdgeGlowTop";
    private static final String EDGE_GLOW_RIGHT = "mEdgeGlowRight";
    private static final String EDGE_GLOW_BOTTOM = "mEdgeGlowBottom";
    public static final Paint sClearPaint;
    public static final Paint sSrcPaint;
    /**
     * Next value handed out by nextId; its start value is set in the static block.
     */
    private static int sIdCounter;
    /**
     * Paints shared by ellipsizeText, measureTextWidth and truncateTextToWidth, created on first
     * use and resized on every call so no earlier text size leaks into a result.
     */
    private static TextPaint sTextPaint;
    private static Paint sMeasurePaint;
    public static boolean enabled;
    
    /**
     * Returns the counter and then advances it, so the first call yields the static block's start
     * value and each later call one more.
     */
    public static int nextId() {
        return ViewUtils.sIdCounter++;
    }
    
    // States: selected, pressed, default
    public static ColorStateList buildColorStateList(final int normalColor, final int pressedColor, final int selectedColor) {
        // ColorStateList picks the first state set the view's state matches. A view both selected
        // and pressed therefore shows selectedColor, and the empty set last catches every other
        // state as normalColor. On failure null is returned.
        ColorStateList list = null;
        try {
            list = new ColorStateList(new int[][] { { android.R.attr.state_selected }, { android.R.attr.state_pressed }, new int[0] }, new int[] { selectedColor, pressedColor, normalColor });
            return list;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return list;
        }
    }
    
    // Fills offset with the offset of descendant inside ancestor; returns whether ancestor is an
    // ancestor of descendant
    public static boolean isDescendantOf(final View ancestor, View descendant, final int[] offset) {
        // Null arguments return false with offset untouched.
        if (descendant == null || ancestor == null || offset == null) {
            return false;
        }
        // A child at (5, 7) in a parent at (10, 20) whose parent is ancestor ends with offset (15,
        // 27) and true.
        offset[0] = descendant.getLeft();
        offset[1] = descendant.getTop();
        ViewParent parent;
        View parentView;
        // Only intermediate ancestors' positions are added, never ancestor's own, and scroll
        // offsets are ignored. If the chain ends before reaching ancestor, the array holds a partial
        // sum and false is returned.
        for (parent = descendant.getParent(); parent instanceof View && parent != ancestor; parent = parentView.getParent()) {
            parentView = (View)parent;
            offset[0] += parentView.getLeft();
            offset[1] += parentView.getTop();
        }
        return parent == ancestor;
    }
    
    public static float spToPx(final Context context, final float n) {
        // scaledDensity includes the user's font scale, so 14sp at density 2 and font scale 1.15
        // gives 32.2px.
        return n * context.getResources().getDisplayMetrics().scaledDensity;
    }
    
    public static float dpToPx(final Context context, final float n) {
        // The added 0.5 makes an int cast round to nearest: 10dp at density 1.5 gives 15.5, which
        // truncates to 16, not 15.
        return n * context.getResources().getDisplayMetrics().density + 0.5f;
    }
    
    public static String ellipsizeText(String text, final int textSize, final int maxWidth, final TextUtils.TruncateAt truncateAt) {
        ViewUtils.sMeasurePaint = ((ViewUtils.sMeasurePaint == null) ? new Paint() : ViewUtils.sMeasurePaint);
        ViewUtils.sTextPaint = ((ViewUtils.sTextPaint == null) ? new TextPaint() : ViewUtils.sTextPaint);
        // Null or empty text comes back unchanged, while a non-positive maxWidth turns non-empty
        // text into null.
        if (text != null && text.length() != 0) {
            if (maxWidth <= 0) {
                text = null;
            }
            else {
                ViewUtils.sMeasurePaint.setTextSize((float)textSize);
                // sTextPaint copies sMeasurePaint's settings, including the new size, before
                // TextUtils.ellipsize measures with it and replaces the cut part with an ellipsis
                // at the truncateAt end.
                ViewUtils.sTextPaint.set(ViewUtils.sMeasurePaint);
                text = String.valueOf(TextUtils.ellipsize(text, ViewUtils.sTextPaint, (float)maxWidth, truncateAt));
            }
        }
        return text;
    }
    
    public static int measureTextWidth(final float textSize, final String text) {
        int width = 0;
        // A non-positive size or null text gives 0, and the float width is truncated, so 41.8px
        // reports 41.
        if (textSize > 0.0f && text != null) {
            if (ViewUtils.sMeasurePaint == null) {
                ViewUtils.sMeasurePaint = new Paint();
            }
            ViewUtils.sMeasurePaint.setTextSize(textSize);
            width = (int)ViewUtils.sMeasurePaint.measureText(text);
        }
        return width;
    }
    
    public static boolean setSystemUiVisibilityCompat(final View view) {
        try {
            // Done by reflection, so a platform without the method ends in a caught exception and
            // false. Only the hide-navigation flag is passed.
            View.class.getMethod("setSystemUiVisibility", Integer.TYPE).invoke(view, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public static boolean setVerticalThumbDrawable(final View view, final Drawable drawable) {
        return setScrollBarDrawable(view, drawable, VERTICAL_THUMB_METHOD);
    }
    
    public static boolean setVerticalTrackDrawable(final View view, final Drawable drawable) {
        return setScrollBarDrawable(view, drawable, VERTICAL_TRACK_METHOD);
    }
    
    public static boolean setHorizontalThumbDrawable(final View view, final Drawable drawable) {
        return setScrollBarDrawable(view, drawable, HORIZONTAL_THUMB_METHOD);
    }
    
    public static boolean setHorizontalTrackDrawable(final View view, final Drawable drawable) {
        return setScrollBarDrawable(view, drawable, HORIZONTAL_TRACK_METHOD);
    }
    
    // Calls the named setter on the view's internal scroll bar drawable via reflection
    public static boolean setScrollBarDrawable(final View view, final Drawable drawable, final String s) {
        boolean b = true;
        try {
            // False when the view has no scroll cache, or when the setter named by s is missing or
            // throws.
            final Object scrollBar = getScrollBar(view);
            if (scrollBar != null) {
                scrollBar.getClass().getMethod(s, Drawable.class).invoke(scrollBar, drawable);
            }
            else {
                b = false;
            }
            return b;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            b = false;
            return b;
        }
    }
    
    /**
     * Reads View's private mScrollCache and then its scrollBar field. The result is null when the
     * cache is unset or any lookup fails.
     */
    public static Object getScrollBar(final View view) {
        Object o = null;
        try {
            final Field declaredField = View.class.getDeclaredField("mScrollCache");
            declaredField.setAccessible(true);
            final Object value = declaredField.get(view);
            if (value != null) {
                final Field declaredField2 = value.getClass().getDeclaredField("scrollBar");
                declaredField2.setAccessible(true);
                o = declaredField2.get(value);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return o;
    }
    
    private static void allowCursorDrawableAccess(final TextView textView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        try {
            final Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
            declaredField.setAccessible(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the private mCursorDrawable value of the TextView's editor. It is null below
     * Honeycomb, when there is no editor, or when a lookup fails.
     */
    private static Object getCursorDrawable(final TextView textView) {
        Object o = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        try {
            final Field declaredField = TextView.class.getDeclaredField("mEditor");
            declaredField.setAccessible(true);
            final Object value = declaredField.get(textView);
            if (value != null) {
                final Field declaredField2 = value.getClass().getDeclaredField("mCursorDrawable");
                declaredField2.setAccessible(true);
                o = declaredField2.get(value);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return o;
    }
    
    public static void setCursorDrawable(final TextView textView, final Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        try {
            allowCursorDrawableAccess(textView);
            final Object cursorDrawable = getCursorDrawable(textView);
            if (cursorDrawable != null) {
                // The value is treated as an array and slots 0 and 1 both get the same drawable. A
                // non-array value or one shorter than two throws, and the exception is caught and
                // printed.
                Array.set(cursorDrawable, 0, drawable);
                Array.set(cursorDrawable, 1, drawable);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static boolean setOverScrollIfContentScrolls(final View view) {
        return setOverScrollMode(view, OVERSCROLL_IF_CONTENT_SCROLLS);
    }
    
    public static boolean setOverScrollNever(final View view) {
        return setOverScrollMode(view, OVERSCROLL_NEVER);
    }
    
    private static boolean setOverScrollMode(final View view, final int n) {
        try {
            // A missing method is reported as false. The callers above pass only 1 or 2.
            View.class.getMethod("setOverScrollMode", Integer.TYPE).invoke(view, n);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public static EditText installClickSelector(final Context context, final EditText editText) {
        return installClickSelector(context, editText, true);
    }
    
    public static EditText installClickSelector(final Context context, final EditText editText, final boolean b) {
        // With focusability off, a tap reaches the click listener instead of focusing.
        // FocusSelectListener turns focus back on, so the selection happens once per view. The
        // two-argument form selects all text.
        editText.setFocusable(false);
        editText.setOnClickListener(new FocusSelectListener(b, context));
        return editText;
    }
    
    /**
     * Shifts a timestamp so that wall-clock time in fromZone becomes the same wall-clock time in
     * toZone.
     */
    public static long adjustForTimeZone(final long timeMillis, final TimeZone fromZone, final TimeZone toZone) {
        // Both offsets are read at timeMillis, so daylight saving in either zone is judged at that
        // instant.
        return timeMillis + getTimeZoneOffsetDiff(timeMillis, fromZone, toZone);
    }
    
    /**
     * Both branches reduce to offset2 - offset, so the result is the target zone's offset minus
     * the source zone's offset, both taken at the instant timeMillis. For example, going from
     * UTC+8 to UTC+1 gives 1h - 8h = -7h in milliseconds.
     */
    private static long getTimeZoneOffsetDiff(final long timeMillis, final TimeZone fromZone, final TimeZone toZone) {
        int offset = fromZone.getOffset(timeMillis);
        int offset2 = toZone.getOffset(timeMillis);
        if (offset >= 0) {
            offset2 = ((offset2 > 0) ? (-offset2) : Math.abs(offset2));
            offset += offset2;
            return offset * -1;
        }
        offset2 = ((offset2 <= 0) ? (-Math.abs(offset2)) : offset2);
        return offset2 + Math.abs(offset);
    }
    
    public static void getRelativePosition(final View view, final Point point, final int minAncestorHeight) {
        point.x = view.getLeft();
        // point is overwritten, not added to. A minAncestorHeight of 0 or less stops the loop at
        // once, leaving the view's own left and top. The stopping ancestor's position is never
        // added.
        point.y = view.getTop();
        // Stops at the first ancestor whose height is at least minAncestorHeight, or at a non-View
        // parent. Unlike isDescendantOf, this subtracts each ancestor's scroll.
        for (ViewParent parent = view.getParent(); parent instanceof View && ((View)parent).getHeight() < minAncestorHeight; parent = parent.getParent()) {
            point.x += ((View)parent).getLeft();
            point.y += ((View)parent).getTop();
            point.x -= ((View)parent).getScrollX();
            point.y -= ((View)parent).getScrollY();
        }
    }
    
    public static String formatWithStrings(String replace, final String... array) {
        // A null template returns null.
        if (replace != null) {
            for (int i = 0; i < array.length; ++i) {
                // Placeholders are numbered from 1, and each replace changes every occurrence in
                // turn. "[spstr1] of [spstr2]" with "3", "5" gives "3 of 5". A null element
                // becomes "null", and a value that holds a later placeholder is itself
                // substituted.
                replace = replace.replace("[spstr" + (i + 1) + "]", "" + array[i]);
            }
        }
        return replace;
    }
    
    public static String formatWithInts(String replace, final int... array) {
        if (replace != null) {
            for (int i = 0; i < array.length; ++i) {
                // Same substitution as formatWithStrings using decimal ints, so "[spstr1]" with 42
                // gives "42".
                replace = replace.replace("[spstr" + (i + 1) + "]", "" + array[i]);
            }
        }
        return replace;
    }
    
    // Reorders the bytes by a step derived from the last byte and appends that step as an ASCII digit
    public static byte[] permuteBytes(final byte[] array) {
        final int length = array.length;
        final byte[] result = new byte[length + 1];
        // The step is 2 to 4 for a non-negative last byte. Java's % keeps the sign, so a negative
        // last byte gives a step of 1 or 0, and a step of 0 makes i % step throw ArithmeticException.
        // An empty array throws on the index.
        final int step = array[length - 1] % 3 + 2;
        // Indices divisible by step fill the result from the front in descending order, and the
        // rest fill from the back; the two cursors meet after exactly length bytes. For {10, 20,
        // 30, 40, 50}, step is 50 % 3 + 2 = 4, and the result is {50, 10, 20, 30, 40, '4'}.
        int front = 0;
        int back = length - 1;
        for (int i = length - 1; i >= 0; --i) {
            if (i % step == 0) {
                result[front++] = array[i];
            }
            else {
                result[back--] = array[i];
            }
        }
        result[length] = (byte)(step + 48);
        return result;
    }
    
    public static String getFilePathFromUri(final Context context, final Uri uri) {
        // A null context returns "" without querying.
        String result = "";
        if (context != null) {
            // A null cursor falls back to the URI's path. An empty cursor leaves "". The cursor is
            // always closed once opened.
            final Cursor managedQuery = context.getContentResolver().query(uri, null, null, null, null);
            if (managedQuery == null) {
                result = uri.getPath();
            }
            else {
                try {
                    if (managedQuery.moveToFirst()) {
                        result = managedQuery.getString(managedQuery.getColumnIndex("_data"));
                    }
                }
                finally {
                    managedQuery.close();
                }
            }
        }
        return result;
    }
    
    public static void setEnabled(final boolean enabled) {
        ViewUtils.enabled = enabled;
    }
    
    public static String truncateTextToWidth(final int textSize, String text, final int maxWidth) {
        if (ViewUtils.sMeasurePaint == null) {
            ViewUtils.sMeasurePaint = new Paint();
        }
        // Null, empty or whitespace-only text, or a non-positive maxWidth, yields "" rather than
        // null.
        if (ViewUtils.sMeasurePaint == null || text == null || text.trim().length() == 0 || maxWidth <= 0) {
            text = "";
        }
        else {
            ViewUtils.sMeasurePaint.setTextSize((float)textSize);
            // breakText counts how many leading characters fit within maxWidth when measured
            // forward. The text is cut there with no ellipsis, and a count of 0 leaves it whole.
            final int breakText = ViewUtils.sMeasurePaint.breakText(text, 0, text.length(), true, (float)maxWidth, (float[])null);
            if (breakText > 0 && breakText <= text.length()) {
                text = text.substring(0, breakText);
            }
        }
        return text;
    }
    
    public static boolean setScrollViewEdgeGlow(final ScrollView scrollView, final Drawable drawable, final Drawable drawable2) {
        boolean b = true;
        // & is used rather than && so the bottom edge is still tried after the top fails. The
        // result is true only when both succeed; drawable becomes the edge and drawable2 the glow.
        b &= setEdgeGlowDrawables(scrollView, ScrollView.class, EDGE_GLOW_TOP, drawable, drawable2);
        return b & setEdgeGlowDrawables(scrollView, ScrollView.class, EDGE_GLOW_BOTTOM, drawable, drawable2);
    }
    
    public static boolean setHorizontalScrollViewEdgeGlow(final HorizontalScrollView horizontalScrollView, final Drawable drawable, final Drawable drawable2) {
        boolean b = true;
        b &= setEdgeGlowDrawables(horizontalScrollView, HorizontalScrollView.class, EDGE_GLOW_LEFT, drawable, drawable2);
        return b & setEdgeGlowDrawables(horizontalScrollView, HorizontalScrollView.class, EDGE_GLOW_RIGHT, drawable, drawable2);
    }
    
    public static boolean setAbsListViewEdgeGlow(final AbsListView absListView, final Drawable drawable, final Drawable drawable2) {
        boolean b = true;
        b &= setEdgeGlowDrawables(absListView, AbsListView.class, EDGE_GLOW_TOP, drawable, drawable2);
        return b & setEdgeGlowDrawables(absListView, AbsListView.class, EDGE_GLOW_BOTTOM, drawable, drawable2);
    }
    
    // Replaces the edge and glow drawables of the named EdgeEffect field via reflection
    private static boolean setEdgeGlowDrawables(final View view, final Class<?> clazz, final String s, final Drawable value, final Drawable value2) {
        boolean b = true;
        try {
            // The field is looked up on clazz itself, so instances of subclasses of that view
            // class still resolve it. A null field value throws on getClass, which is reported as
            // false.
            final Field declaredField = clazz.getDeclaredField(s);
            declaredField.setAccessible(true);
            final Object value3 = declaredField.get(view);
            final Class<?> class1 = value3.getClass();
            // mEdge and mGlow are set one after the other, so if mGlow is missing the edge has
            // already been replaced when false is returned.
            final Field declaredField2 = class1.getDeclaredField("mEdge");
            declaredField2.setAccessible(true);
            declaredField2.set(value3, value);
            final Field declaredField3 = class1.getDeclaredField("mGlow");
            declaredField3.setAccessible(true);
            declaredField3.set(value3, value2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            b = false;
        }
        return b;
    }
    
    static {
        // CLEAR erases destination pixels and SRC overwrites them with the source, alpha included.
        // Both paints are created once and shared by every caller.
        sClearPaint = new Paint();
        sSrcPaint = new Paint();
        ViewUtils.sClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ViewUtils.sSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Start value for nextId. enabled begins as false.
        ViewUtils.sIdCounter = 1610612736;
        ViewUtils.enabled = false;
    }
}
