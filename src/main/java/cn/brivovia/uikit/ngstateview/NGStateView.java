package cn.brivovia.uikit.ngstateview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivovia.uikit.webview.state.StateContainer;

import com.alibaba.game.assistant.R;

/**
 * Frame that shows one view per page state: content, loading, empty or error. A state without a
 * view of its own keeps the content view on screen; the error state gets a default "tap to retry"
 * view that calls the retry listener.
 */
public class NGStateView extends FrameLayout implements StateContainer {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    private final SparseArray<View> stateViews = new SparseArray<>();
    private int currentState = STATE_CONTENT;
    OnRetryListener retryListener;

    public NGStateView(Context context) {
        super(context);
    }

    public NGStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts view in place of the state's earlier view. With switchToState the state is shown at
     * once; otherwise the view stays hidden until its state is shown.
     */
    public void setViewForState(View view, int state, boolean switchToState) {
        View old = stateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        stateViews.put(state, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (switchToState) {
            showState(state);
        } else {
            showState(currentState);
        }
    }

    public View getView(int state) {
        return stateViews.get(state);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    @Override
    public void showContentState() {
        showState(STATE_CONTENT);
    }

    @Override
    public void showLoadingState() {
        showState(STATE_LOADING);
    }

    @Override
    public void showEmptyState() {
        showState(STATE_EMPTY);
    }

    @Override
    public void showErrorState() {
        if (stateViews.get(STATE_ERROR) == null) {
            setViewForState(createErrorView(), STATE_ERROR, false);
        }
        showState(STATE_ERROR);
    }

    private void showState(int state) {
        currentState = state;
        int shown = stateViews.get(state) != null ? state : STATE_CONTENT;
        for (int i = 0; i < stateViews.size(); i++) {
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == shown ? VISIBLE : GONE);
        }
    }

    private View createErrorView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.uikit_load_error_retry);
        view.setOnClickListener(new RetryClickHandler(this));
        return view;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
