/*
 * Tracks one web view's page load through init, creating, loading, loaded and error states, driven
 * by events posted with sendEvent or sendFailEvent on the main looper. Creating and loading share
 * LoadingBaseState. On entry it clears timedOut, reports the load start, and arms a 15000 ms
 * EVENT_TIMEOUT plus a 6000 ms TimeoutCheckTask. The loaded and error states drive the optional
 * StateContainer views and LoadListener callbacks. failInfo, timedOut and suppressLoading are
 * shared between states through package-level fields.
 */
package cn.brivovia.uikit.webview.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.dallevan.base.utils.statemachine.State;
import cn.dallevan.base.utils.statemachine.StateMachine;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.uikit.webview.IWebView;

import java.lang.ref.WeakReference;

/**
 * WebView页面加载状态机
 */
public class WebViewLoadMachine extends StateMachine implements StateConstant {

    /**
     * 状态实例
     */
    State initState; // 初始状态
    State creatingState; // 创建中状态
    State loadingState; // 加载中状态
    State loadedState; // 加载完成状态
    State errorState; //出错状态

    /**
     * Weak, so the machine does not keep the view alive; the URL and title getters fall back to an
     * empty string once it is cleared.
     */
    WeakReference<IWebView> viewRef;

    public WebViewLoadMachine(IWebView view) {
        super("web_view_ex_load_machine", Looper.getMainLooper());

        viewRef = new WeakReference<>(view);

        initState = new InitState(this);
        creatingState = new CreatingState(this);
        loadingState = new LoadingState(this);
        loadedState = new LoadedState(this);
        errorState = new ErrorState(this);

        addState(initState);
        addState(creatingState);
        addState(loadingState);
        addState(loadedState);
        addState(errorState);

        setInitialState(initState);
    }

    /**
     * 状态容器，负责显示加载中、出错等页面状态的View
     */
    StateContainer container;

    static final NGLog LOG = NGLog.getLogger(WebViewLoadMachine.class.getName());

    boolean timedOut = false;

    LoadListener listener;

    /**
     * What the error event that led to the error state carried; null after a timeout.
     */
    LoadFailInfo failInfo;

    /**
     * Set by setSuppressLoading or setGoBack and cleared by LoadedState. While it is true,
     * LoadingState does not show the loading view, though CreatingState still does.
     */
    boolean suppressLoading;

    public void setContainer(StateContainer container) {
        this.container = container;
    }

    protected void resetTimeout() {
        timedOut = false;
    }

    protected String getOriginalUrl() {
        return viewRef != null && viewRef.get() != null ? viewRef.get().getOriginalURL() : "";
    }

    protected String getTitle2() {
        return viewRef != null && viewRef.get() != null ? viewRef.get().getTitle() : "";
    }

    /**
     * True while creating or loading; TimeoutCheckTask uses it to ignore checks that fire after
     * the load has left those states.
     */
    protected boolean isLoadingPhase() {
        return getCurrentState() == loadingState || getCurrentState() == creatingState;
    }

    public boolean isInitState() {
        return getCurrentState() == initState;
    }

    protected boolean isCreatingState() {
        return getCurrentState() == creatingState;
    }

    protected boolean isLoadedState() {
        return getCurrentState() == loadedState;
    }

    public boolean isErrorState(){
        return getCurrentState() == errorState;
    }

    /**
     * 取消加载超时消息
     */
    public void retry() {
        // Only the pending timeout is removed. The state stays as it is, and a new load still
        // needs EVENT_LOAD.
        removeMessages(EVENT_TIMEOUT);
    }

    public void setSuppressLoading(boolean suppressLoading) {
        this.suppressLoading = suppressLoading;
    }

    public void sendEvent(int event) {
        sendMessage(event);
    }

    public void sendFailEvent(int event, LoadFailInfo failInfo) {
        sendMessage(event, failInfo);
    }

    /**
     * Going back shows a page from history: no loading view until it is loaded again.
     */
    public void setGoBack(boolean goBack) {
        suppressLoading = goBack;
    }

    /**
     * 加载中状态基类
     */
    class LoadingBaseState extends State {

        WebViewLoadMachine getMachine() {
            return WebViewLoadMachine.this;
        }

        @Override
        public void enter() {
            resetTimeout();
            if (listener != null) {
                listener.onLoadStart(getOriginalUrl());
            }

            // 15秒内未加载完成则进入出错状态
            removeMessages(EVENT_TIMEOUT);
            // Clearing first keeps a single pending timeout, so each entry (for example creating,
            // then loading) restarts the full 15000 ms.
            sendMessageDelayed(EVENT_TIMEOUT, 15000L);
            // Each entry posts a new check, and earlier posts stay queued; each check reads the
            // machine's flags at the moment it runs.
            new Handler(Looper.getMainLooper()).postDelayed(new TimeoutCheckTask(this), 6000L);
        }

        @Override
        public boolean processMessage(Message message) {
            boolean consumed = false;
            switch (message.what) {
                case 15:
                case EVENT_PROGRESS_END:
                    // Raw 15 and EVENT_PROGRESS_END set timedOut and, like 16 and 18, finish the
                    // load through the loaded transition below.
                    timedOut = true;
                    consumed = true;
                    break;
                case 16:
                case 18:
                    consumed = true;
                    break;
                case EVENT_RECEIVED_ERROR:
                // Error and timeout go straight to the error state and skip the loaded transition
                // below, but still return true.
                case EVENT_TIMEOUT:
                    removeMessages(EVENT_TIMEOUT);
                    failInfo = (LoadFailInfo) message.obj;
                    transitionTo(errorState);
                    break;
                default:
                    // Unlisted events return false, so the machine treats them as not handled
                    // here.
                    return consumed;
            }

            if (consumed) {
                removeMessages(EVENT_TIMEOUT);
                transitionTo(loadedState);
            }
            return true;
        }
    }
}
