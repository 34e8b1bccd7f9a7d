/*
 * A WebView subclass that ties page loading to a WebViewLoadMachine and an IEventCenter, both
 * created in the constructor before init() starts the machine. loadUrl, postUrl and reload each
 * send EVENT_LOAD after handing the request to WebView, and goBack sets a flag on the machine; the
 * clients in this package feed it page and progress events. callJS moves scripts onto the main
 * thread and picks loadUrl or evaluateJavascript by API level. Touch and long-click listeners
 * record the last touch point and offer a save-image popup. The static helpers here download,
 * decode and insert images into MediaStore, and worker tasks call them.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.StatConfig;
import cn.brivovia.uikit.toast.NGToast;
import cn.brivovia.uikit.webview.event.IEventCenter;
import cn.brivovia.uikit.webview.event.WebViewEventCenter;
import cn.brivovia.uikit.webview.init.WebViewCreator;
import cn.brivovia.uikit.webview.state.StateConstant;
import cn.brivovia.uikit.webview.state.WebViewLoadMachine;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class AGWebView extends WebView implements IWebView, StateConstant {
    private static final NGLog LOG = NGLog.getLogger(AGWebView.class.getName());

    public static final String TAG = "AGWebView";

    /**
     * Set only by destroy(); once true, loadUrl, loadJs and realCallJS return without doing
     * anything.
     */
    private boolean mIsDestroyed = false;

    IEventCenter mEventCenter;

    WebViewLoadMachine mLoadStateMachine;

    private KeyboardStatusDetector mKeyboardStatusDetector;

    /** 下拉刷新组件的 */
    private IWebView mAttachParent;

    private String mTitle;
    /**
     * Filled by the first loadUrl while still empty, so later navigations keep the first URL
     * unless setOriginalURL replaces it.
     */
    private String mOriginalURL;
    private boolean mIsFloatView;

    public AGWebView(Context context) {
        this(context, null);
    }

    public AGWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The event center and state machine must exist before init(), which starts the machine and
     * configures it.
     */
    public AGWebView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mEventCenter = new WebViewEventCenter(this);
        mLoadStateMachine = new WebViewLoadMachine(this);
        init();
    }

    public void init(){
        WebViewCreator.getInstance().setupWebView(this);
        mLoadStateMachine.start();
        mLoadStateMachine.setSuppressLoading(StatConfig.isSwitchOn(StatConfig.U3_CORE));
        initLongClickedPopWindowSaveImage();
    }

    /**
     * Last touch position in view pixels, written by WebViewTouchListener on every touch and read
     * by WebViewLongClickListener to place the popup.
     */
    int onTouchX;
    int onTouchY;
    private void initLongClickedPopWindowSaveImage(){
        setOnTouchListener(new WebViewTouchListener(this));
        setOnLongClickListener(new WebViewLongClickListener(this));
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 100 px at density 1.5 is 66.67 + 0.5,
        // which gives 67.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 90 dip at density 1.5 is 135 + 0.5 = 135.5, which gives 135 px; 40 dip gives
        // 60.5, which gives 60.
        return (int) (dipValue * scale + 0.5f);
    }

    public static void url2bitmap(final Context context, final String url) {
        // Returns at once; the download and save run later in a Url2BitmapTask queued on
        // ThreadManager.
        ThreadManager.executeWithTrace(new Url2BitmapTask(NGRunnableEnum.NETWORK, url, context));
    }

    public static void base642Bitmap(final Context context, final String base64Image) {
        ThreadManager.executeWithTrace(new Base64BitmapTask(NGRunnableEnum.NETWORK, base64Image, context));
    }

    /**
     * Blocks on network I/O; any exception, including the size check below, ends in the failure
     * toast and nothing is saved.
     */
    public static void url2bitmapSync(final Context context, String urlpath) {
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setConnectTimeout(10000);

            Bitmap bitmap;
            try {
                // getContentLength connects implicitly; -1 (unknown length) passes the 10 MiB
                // (10,485,760 byte) check.
                int contentLegth = httpConn.getContentLength();
                if (contentLegth > 1024 * 1024 * 10) {
                    // TODO 应该提示图片过大
                    throw new RuntimeException("http content length too large :" + contentLegth);
                }

                conn.connect();
                InputStream is = conn.getInputStream();
                // an unknown content length (-1) is not a valid buffer size
                BufferedInputStream bis = contentLegth > 0 ? new BufferedInputStream(is, contentLegth)
                        : new BufferedInputStream(is);
                try {
                    // decodeStream returns null for data it cannot decode; then nothing is saved
                    // and no toast is shown.
                    bitmap = BitmapFactory.decodeStream(bis);
                } finally {
                    bis.close();
                    is.close();
                }
            } finally {
                httpConn.disconnect();
            }
            if (bitmap != null) {
                save2Album(context, urlpath, bitmap);
            }
        } catch (Exception e) {
            NGToast.show(context, "图片保存失败");
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到相册
     */
    static void save2Album(final Context context, String urlpath, Bitmap bitmap) {
        String fileName = urlpath.substring(urlpath.lastIndexOf("/"));//获取文件路径中的文件名并作为保存到相册时的文件名
        try {
            long a = System.currentTimeMillis();
            // The returned content URI string is resolved back to a file path below, and that path
            // decides success and feeds the media scan.
            String str = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, "图片保存");
            long b = System.currentTimeMillis();
            String retFilePath = getFilePathByContentResolver(context, Uri.parse(str));
            long c = System.currentTimeMillis();
            // Logs the insert time and the path lookup time in milliseconds.
            LOG.info("image_save:" + (b - a) + ":" + (c - b));
            if (!TextUtils.isEmpty(retFilePath)) {
                NGToast.show(context, "图片保存成功, 请到系统相册查看");
                MediaScannerConnection.scanFile(context, new String[] { retFilePath }, null, new EmptyScanCompletedListener());
            } else {
                NGToast.show(context, "图片保存失败");
            }
        } catch (Throwable e) {
            NGToast.show(context, "图片保存失败");
            LOG.error(e);
        }
    }
    
    /**
     * Returns the DATA column only when the query yields exactly one row; a null URI, a null
     * cursor or any other row count gives null. An opened cursor is closed in every case.
     */
    public static String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) { return null; }
        Cursor c = context.getContentResolver().query(uri, null,    null, null, null);
        String filePath = null;
        if (null == c) { return null; }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {} else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)); }
        } finally {
            c.close(); }
        return filePath; }

    @Override
    public IEventCenter getEventCenter() {
        return mEventCenter;
    }

    @Override
    public WebViewLoadMachine getStateMachine() {
        return mLoadStateMachine;
    }

    @Override
    public void reload() {
        super.reload();
        // Reload, loadUrl and postUrl all send the same event EVENT_LOAD to the state machine.
        mLoadStateMachine.sendEvent(EVENT_LOAD);
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        // A null URL or a destroyed view drops the call without any state-machine event.
        if (mIsDestroyed || url == null) return;

        if(TextUtils.isEmpty(getOriginalURL())){
            setOriginalURL(url);
        }

        try {
            // When checkEventMap returns false, the URL is not loaded and EVENT_LOAD is not sent.
            if (getEventCenter().checkEventMap(url)) {
                if (extraHeaders == null) {
                    super.loadUrl(url);
                } else {
                    // Headers are passed as a fresh HashMap, so the caller's map itself is not
                    // handed to WebView.
                    HashMap<String, String> copyOfExtraHeaders = new HashMap<String, String>();
                    copyOfExtraHeaders.putAll(extraHeaders);

                    super.loadUrl(url, copyOfExtraHeaders);
                }
                // Sent after the WebView call returns; an exception from that call skips the event
                // and is only logged.
                mLoadStateMachine.sendEvent(EVENT_LOAD);
            }
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    /**
     * Calls super.loadUrl directly, so javascript: URLs skip checkEventMap, leave the original URL
     * alone and send no EVENT_LOAD.
     */
    private void loadJs(String js) {
        if (mIsDestroyed || js == null)
            return;
        try {
            // TODO 保存将要执行的js，当js没有完成加载前执行的js缓存，加载完毕后执行
            super.loadUrl(js);
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    @Override
    public void postUrl(String url, byte[] data) {
        // Unlike loadUrl, this does not check the destroyed flag or the event map; an empty URL is
        // ignored.
        if(!TextUtils.isEmpty(url)){
            super.postUrl(url, data);
            mLoadStateMachine.sendEvent(EVENT_LOAD);
        }
    }

    /**
     * 待WebView被销毁时调用此方法
     */
    @Override
    public void destroy() {
        // Raised first so loads and scripts arriving during teardown are already refused.
        mIsDestroyed = true;
        mLoadStateMachine.retry();
        super.destroy();
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public void finish() {
        clearHistory();
        freeMemory();
        // Removed from its parent first; destroy() expects a WebView that is no longer attached to
        // the view system.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null)
            parent.removeView(this);
        this.destroy();
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getTitle() {
        // Falls back to the page title WebView reports when no title was set or it was set empty.
        return TextUtils.isEmpty(mTitle) ? super.getTitle() : mTitle;
    }

    @Override
    public void setOriginalURL(String url) {
        mOriginalURL = url;
    }

    @Override
    public String getOriginalURL() {
        return mOriginalURL;
    }

    @Override
    public void callJS(String js) {
        // Off the main thread, the script is posted to this view's message queue and runs later on
        // the UI thread.
        boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
        if (isMainThread) {
            realCallJS(js);
        } else {
            post(new JsCallRunnable(this, js));
        }
    }

    /**
     * Javascript API (4.4+)
     */
    final void realCallJS(String js) {
        if (isDestroyed())
            return;
        try {
            // Before API 19 (KitKat) there is no evaluateJavascript, so the script runs as a
            // javascript: URL; for example, "foo()" becomes "javascript:foo()".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (!js.startsWith("javascript:")) {
                    js = "javascript:" + js;
                }

                synchronized (this) {
                    loadJs(js);
                }
            } else {
                // Only the leading "javascript:" goes; the script body stays as it is.
                if (js.startsWith("javascript:")) {
                    // For example, "javascript:foo()" becomes "foo()".
                    js = js.substring("javascript:".length());
                }
                synchronized (this) {
                    // With a null callback, the script's result is discarded.
                    evaluateJavascript(js, null);
                }
            }
        } catch (Exception e) {
            // A null script throws on startsWith and ends here, only logged.
            LOG.warn(e);
        }
    }

    @Override
    public void scrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    public void goBack() {
        super.goBack();
        // Only marks the machine; no EVENT_LOAD is sent for a back navigation.
        mLoadStateMachine.setGoBack(true);
    }

    public void setFloatView(boolean isFloatView) {
        mIsFloatView = isFloatView;
    }

    public boolean isFloatView() {
        return mIsFloatView;
    }

    public void attachParent(IWebView parent) {
        mAttachParent = parent;
    }

    @Override
    public void enablePullRefresh(boolean enable) {
        // Without an attached parent, the request is ignored.
        if(mAttachParent != null){
            mAttachParent.enablePullRefresh(enable);
        }
    }
}
