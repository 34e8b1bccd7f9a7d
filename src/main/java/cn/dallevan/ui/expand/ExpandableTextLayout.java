package cn.dallevan.ui.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;

/**
 * An ExpandableTextView with a toggle below it: a long text shows its first lines, and the toggle
 * opens or folds it. The toggle is hidden when the text fits.
 */
public class ExpandableTextLayout extends LinearLayout implements View.OnClickListener,
        ExpandableTextView.OnMeasureListener {

    private static final int COLLAPSE_LINES = 3;
    private static final String EXPAND_TEXT = "展开";
    private static final String COLLAPSE_TEXT = "收起";

    private ExpandableTextView textView;
    private TextView toggleView;

    public ExpandableTextLayout(Context context) {
        this(context, null);
    }

    public ExpandableTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(RHelper.getLayout("fly_expandable_text_layout"), this);
        textView = (ExpandableTextView) findViewById(RHelper.getId("expandableText"));
        toggleView = (TextView) findViewById(RHelper.getId("toggleText"));
        textView.setCollapseConfig(COLLAPSE_LINES, COLLAPSE_LINES);
        textView.setOnMeasureListener(this);
        toggleView.setOnClickListener(this);
    }

    /**
     * The new text is measured in full first; it then folds if it is longer than the first lines.
     */
    public void setText(CharSequence text) {
        textView.applyMaxLines(true);
        textView.setTextWithState(text, ExpandableTextView.STATE_UNKNOWN, false);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setToggleTextColor(int color) {
        toggleView.setTextColor(color);
    }

    /**
     * @param size in px
     */
    public void setToggleTextSize(int size) {
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onMeasureCalled(int state, boolean isFirstTimeMeasured) {
        if (isFirstTimeMeasured) {
            textView.setExpandState(state);
        }
        showToggle(state);
    }

    @Override
    public void onClick(View v) {
        int state = textView.getExpandState() == ExpandableTextView.STATE_EXPANDED
                ? ExpandableTextView.STATE_COLLAPSED : ExpandableTextView.STATE_EXPANDED;
        textView.setExpandState(state);
        showToggle(state);
    }

    private void showToggle(final int state) {
        // Called from a measure pass, so the change is posted.
        post(new Runnable() {
            @Override
            public void run() {
                if (state == ExpandableTextView.STATE_NOT_EXPANDABLE) {
                    toggleView.setVisibility(GONE);
                } else {
                    toggleView.setVisibility(VISIBLE);
                    toggleView.setText(state == ExpandableTextView.STATE_EXPANDED ? COLLAPSE_TEXT : EXPAND_TEXT);
                }
            }
        });
    }
}
