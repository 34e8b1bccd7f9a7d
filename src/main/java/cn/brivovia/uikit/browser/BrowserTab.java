/*
 * Wraps one IWebView in a state view, placing it inside a SwipeRefreshLayout that is registered as
 * the view for state 0, with a thin progress bar pinned above it. The web view's load state
 * machine is pointed at this view, and the show*State overrides move the progress bar and stop the
 * refresh spinner as loading starts and ends. Nearly all IWebView calls forward to the wrapped
 * view. Built in code, it takes the web view as an argument; inflated from XML, it uses its first
 * child instead. Either way the web view must be an AGWebView.
 */
package cn.brivovia.uikit.browser;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.brivovia.library.mvp.BasePresenter;
import cn.brivovia.uikit.multitabview.ITabView;
import cn.brivovia.uikit.ngstateview.NGStateView;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.event.IEventCenter;
import cn.brivovia.uikit.webview.state.WebViewLoadMachine;

import com.alibaba.game.assistant.R;

public class BrowserTab extends NGStateView implements ITabView<IWebView>, IWebView {

    /**
     * Core Views
     */
    IWebView mWebView;

    /**
     * Sub Views
     */
    SwipeRefreshLayout mWebViewContainer;
    ProgressBar mProgressBar;

    /**
     * The bar is as tall as the size_2 dimension, spans the full width and is pinned to the top;
     * the null check keeps init from adding a second bar.
     */
    private void initProgressBar() {
        if (mProgressBar == null) {
            int height = (int) getContext().getResources().getDimension(R.dimen.size_2);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.initResource(true);
            progressBar.setEnableBackground(true);

            addView(progressBar, layoutParams);
            mProgressBar = progressBar;
        }
    }

    private void initRefreshView() {
        // The cast means any IWebView that is not an AGWebView throws ClassCastException here. The
        // web view is placed full size in the refresh layout, whose pull gesture goes to
        // RefreshListener, and attachParent then links it back to this tab.
        AGWebView webView = (AGWebView) mWebView;
        mWebViewContainer = new SwipeRefreshLayout(getContext());
        mWebViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebViewContainer.setOnRefreshListener(new RefreshListener(this));
        webView.attachParent(this);
    }

    private void init() {
        initProgressBar();
        initRefreshView();

        // Must follow initRefreshView, which creates mWebViewContainer. Giving the state machine
        // this view as container lets it drive the show*State methods below.
        setViewForState(mWebViewContainer, 0, true);
        getCoreView().getStateMachine().setContainer(this);
        setOnRetryListener(new RetryListener(this));
    }

    public BrowserTab(Context context, IWebView webView) {
        super(context);
        mWebView = webView;
        init();
    }

    public BrowserTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For inflation from XML the first child, index 0, is taken as the web view before init
        // wraps it.
        mWebView = (IWebView) getView(0);
        init();
    }

    public BrowserTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWebView = (IWebView) getView(0);
        init();
    }

    @Override
    public IWebView getCoreView() {
        return mWebView;
    }

    @Override
    public void showLoadingState() {
        // Brings the bar to the front so it stays above the content view, makes it visible and
        // passes progress state 0.
        super.showLoadingState();
        if (mProgressBar != null) {
            mProgressBar.bringToFront();
            mProgressBar.setVisible(true);
            mProgressBar.setProgressState(0);
        }
    }

    @Override
    public void showContentState() {
        // Hides the bar, passes progress state 3 and ends any pull-to-refresh spinner; the empty
        // and error states below do the same.
        super.showContentState();
        if (mProgressBar != null) {
            mProgressBar.setVisible(false);
            mProgressBar.setProgressState(3);
            mWebViewContainer.setRefreshing(false);
        }
    }

    @Override
    public void showEmptyState() {
        super.showEmptyState();
        if (mProgressBar != null) {
            mProgressBar.setVisible(false);
            mProgressBar.setProgressState(3);
            mWebViewContainer.setRefreshing(false);
        }
    }

    @Override
    public void showErrorState() {
        super.showErrorState();
        if (mProgressBar != null) {
            mProgressBar.setVisible(false);
            mProgressBar.setProgressState(3);
            mWebViewContainer.setRefreshing(false);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public IEventCenter getEventCenter() {
        return getCoreView().getEventCenter();
    }

    @Override
    public WebViewLoadMachine getStateMachine() {
        return getCoreView().getStateMachine();
    }

    @Override
    public String getTitle() {
        return getCoreView().getTitle();
    }

    @Override
    public void setTitle(String title) {
        getCoreView().setTitle(title);
    }

    @Override
    public void setOriginalURL(String originalURL) {
        getCoreView().setOriginalURL(originalURL);
    }

    @Override
    public String getOriginalURL() {
        return getCoreView().getOriginalURL();
    }

    @Override
    public void scrollToTop() {
        getCoreView().scrollToTop();
    }

    @Override
    public void loadUrl(String url) {
        getCoreView().loadUrl(url);
    }

    @Override
    public void reload() {
        getCoreView().reload();
    }

    @Override
    public void callJS(String js) {
        getCoreView().callJS(js);
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    /**
     * Releases the wrapped view and clears the field, so no method that reaches mWebView or
     * getCoreView may be called on this tab afterwards.
     */
    @Override
    public void finish() {
        mWebView.finish();
        mWebView = null;
    }

    @Override
    public void enablePullRefresh(boolean enable) {
        // Only turns the pull gesture on or off; the web view itself is untouched.
        mWebViewContainer.setEnabled(enable);
    }
}
