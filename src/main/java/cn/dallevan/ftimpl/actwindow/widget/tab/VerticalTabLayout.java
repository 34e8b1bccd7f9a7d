package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable column of tabs. Clicking a tab selects it: the selected tab is checked, the others
 * are not, and listeners hear onTabSelected, or onTabReselected when it was already selected.
 */
public class VerticalTabLayout extends ScrollView {

    private LinearLayout tabStrip;
    private int selectedPosition = -1;
    private List<OnTabSelectedListener> listeners = new ArrayList<>();

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTab(final TabItem tab) {
        tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(tabStrip.indexOfChild(tab));
            }
        });
    }

    public void removeAllTabs() {
        tabStrip.removeAllViews();
    }

    /**
     * Forgets the selection and the listeners, so tabs rebuilt for new data start clean.
     */
    public void resetState() {
        selectedPosition = -1;
        listeners.clear();
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public TabItem getTabAt(int position) {
        return (TabItem) tabStrip.getChildAt(position);
    }

    public void setTabSelected(int position) {
        TabItem tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        boolean reselected = position == selectedPosition;
        for (int i = 0; i < getTabCount(); i++) {
            getTabAt(i).setChecked(i == position);
        }
        selectedPosition = position;
        scrollToTab(tab);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (reselected) {
                listener.onTabReselected(tab, position);
            } else {
                listener.onTabSelected(tab, position);
            }
        }
    }

    private void scrollToTab(final TabItem tab) {
        post(new Runnable() {
            @Override
            public void run() {
                int y = tab.getTop() + tab.getHeight() / 2 - getHeight() / 2;
                smoothScrollTo(0, Math.max(0, y));
            }
        });
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabItem tab, int position);

        void onTabReselected(TabItem tab, int position);
    }
}
