/*
 * A TextView that works out during measurement whether its text runs past a line threshold, and
 * tracks one of four expand states. onMeasure stores the laid-out line count and turns an unknown
 * state into not-expandable, expanded or collapsed on the first pass. It then reports the state to
 * the OnMeasureListener on every pass. Callers set text together with a state through
 * setTextWithState, and switch between expanded and collapsed through setExpandState, which caps
 * or lifts the line limit from a posted runnable. collapseLines and expandThreshold start at 0
 * until setCollapseConfig sets them.
 */
package cn.dallevan.ui.expand;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ExpandableTextView extends TextView implements ViewTreeObserver.OnPreDrawListener {

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_NOT_EXPANDABLE = 1;
    public static final int STATE_EXPANDED = 2;
    public static final int STATE_COLLAPSED = 3;

    /**
     * Stays STATE_UNKNOWN until the first onMeasure, or until setTextWithState or setExpandState
     * replaces it; onMeasure resolves only an unknown state.
     */
    private int expandState = STATE_UNKNOWN;
    private int collapseLines;
    private int expandThreshold;
    private boolean expandByDefault = false;

    private OnMeasureListener measureListener;

    /**
     * Line count from the most recent measure pass; isExpandable reads it, so it lags behind new
     * text until onMeasure runs again.
     */
    private int lineCount;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCollapseConfig(int collapseLines, int expandThreshold) {
        this.collapseLines = collapseLines;
        this.expandThreshold = expandThreshold;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        lineCount = getLineCount();
        boolean isFirstTimeMeasured = false;
        if (expandState == STATE_UNKNOWN) {
            // Example: with expandThreshold 3, five laid-out lines make the text expandable, so
            // the state becomes collapsed unless expandByDefault is set.
            int defaultState = isExpandable() ? getDefaultExpandState() : STATE_NOT_EXPANDABLE;
            expandState = defaultState;
            isFirstTimeMeasured = true;
        }
        if (measureListener != null) {
            measureListener.onMeasureCalled(expandState, isFirstTimeMeasured);
        }
    }

    @Override
    public boolean onPreDraw() {
        return true;
    }

    private int getDefaultExpandState() {
        return expandByDefault ? STATE_EXPANDED : STATE_COLLAPSED;
    }

    public void setTextWithState(CharSequence text, int state, boolean expandByDefault) {
        // Set before the text, so onMeasure keeps any state other than STATE_UNKNOWN; passing
        // STATE_UNKNOWN lets the next measure choose between expanded and collapsed from
        // expandByDefault.
        expandState = state;
        this.expandByDefault = expandByDefault;
        Layout layout = getLayout();
        int heightBeforeLayout = layout != null ? layout.getHeight() : -1;
        super.setText(text);

        // Forces another measure pass when the height of the new layout matches the earlier one
        // and the text is expandable. That way onMeasure runs again and reports the state to the
        // listener.
        Layout newLayout = getLayout();
        if (newLayout != null && heightBeforeLayout != -1 && heightBeforeLayout == newLayout.getHeight() && isExpandable()) {
            requestLayout();
        }
    }

    public void setExpandState(final int expandState) {
        this.expandState = expandState;
        if (expandState != STATE_NOT_EXPANDABLE) {
            final boolean expanded = expandState == STATE_EXPANDED;
            // Posting moves the max-lines change to a later run of the view's message queue;
            // STATE_NOT_EXPANDABLE leaves the current line limit as it is.
            post(new Runnable() {
                @Override
                public void run() {
                    applyMaxLines(expanded);
                }
            });
        }
    }

    public void applyMaxLines(boolean expand) {
        // Integer.MAX_VALUE lifts the limit entirely, while the collapsed limit comes from
        // setCollapseConfig.
        setMaxLines(expand ? Integer.MAX_VALUE : collapseLines);
    }

    public boolean isExpandable() {
        return lineCount > expandThreshold || getLayout() != null && getLayout().getEllipsisCount(lineCount == 0 ? 0 : lineCount - 1) > 0;
    }

    public int getExpandState() {
        return expandState;
    }

    /**
     * Registers the listener that is called after every onMeasure.
     */
    public void setOnMeasureListener(OnMeasureListener listener) {
        measureListener = listener;
    }

    public interface OnMeasureListener {

        void onMeasureCalled(int state, boolean isFirstTimeMeasured);

    }

    public interface TextExpandListener {

        void onExpandChanged(View view, int state);

    }


}
