/*
 * Acts as a JavaScript bridge between web pages and the app. init registers this class with
 * JsBridge under the name GameAssistantClient. Each public static method is a call a page can
 * make, taking the calling IWebView and the call's JSON parameters, plus a JsCallback when it
 * answers through a callback, or returning a String when it answers at once. Calls reach events,
 * titles, windows, device info, calendar, booking, downloads, sharing and login helpers.
 * webViewMap lets a page close a floating web view it opened earlier, using the id openWindow
 * returned.
 */
package cn.brivovia.uikit.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import cn.brivovia.library.navigator.Navigator;
import cn.brivovia.library.net.RequestTask;
import cn.brivovia.library.netstate.NetworkStateManager;
import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.CalendarUtils;
import cn.brivovia.library.util.DeviceUtils;
import cn.brivovia.library.util.IdManager;
import cn.brivovia.library.util.ConvertUtil;
import cn.brivovia.uikit.framework.AppContextProvider;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.bridge.IBridge;
import cn.brivovia.uikit.webview.bridge.JsBridge;
import cn.brivovia.uikit.webview.bridge.JsCallback;
import cn.brivovia.uikit.webview.bridge.JsEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.download.DownloadAssistant;
import com.alibaba.game.assistant.download.SimpleDownloadRecord;
import com.alibaba.game.assistant.share.ShareConfig;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.alibaba.game.assistant.share.core.ShareUtil;
import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;
import com.selberix.framework.basic.Framework;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAssistantBridge implements IBridge {

    private static final String TAG = GameAssistantBridge.class.getSimpleName();
    /**
     * Package-visible so DownloadStateListener can log under this class's name.
     */
    static final NGLog LOGGER = NGLog.getLogger(GameAssistantBridge.class.getName());

    private static final String VERSION = "3.0.1";

    /**
     * Floating web views opened by openWindow, keyed by their hashCode, which is also the id given
     * to the page. Weak references keep the map from holding a view alive, so a lookup can find a
     * cleared reference. Every access synchronizes on the map itself.
     */
    private static Map<Integer, WeakReference<AGWebView>> webViewMap = new HashMap<>();

    /**
     * getApiList reads JsBridge.bridges with the same GameAssistantClient key, so the two names
     * must stay equal.
     */
    public static void init() {
        JsBridge.register("GameAssistantClient", GameAssistantBridge.class);
    }

    // ------------------------ Event ------------------------------------------------

    public static void registerEvent(IWebView webView, JSONObject param) {
        // The whole parameter object is mapped field by field onto a JsEvent with JSON.parseObject
        // and given to this web view's own event center, so registrations belong to one web view.
        JsEvent event = JSON.parseObject(param.toString(), JsEvent.class);
        webView.getEventCenter().register(event);
    }

    public static void unregisterEvent(IWebView webView, JSONObject param) {
        // Removal is by the event type string; a missing type is read as an empty string.
        webView.getEventCenter().unregister(param.optString("type"));
    }

    public static void triggerEvent(IWebView webView, JSONObject param) {
        // Parsed the same way as in registerEvent and posted to the same per-view event center
        // that registerEvent fills.
        JsEvent event = JSON.parseObject(param.toString(), JsEvent.class);
        webView.getEventCenter().post(event);
    }

    // ----------------------------- UI ------------------------------------------------

    public static void setNavTitle(IWebView webView, JSONObject param) {
        // A missing value sets an empty title.
        webView.setTitle(param.optString("value", ""));
    }

    public static void setTabTitle(IWebView webView, JSONObject param) {
        // Does the same as setNavTitle: both set the web view's title.
        webView.setTitle(param.optString("value", ""));
    }

    public static void hideKeyboard(IWebView webView, JSONObject param) {
        // The keyboard is hidden for whichever view holds focus in the current activity, which
        // need not be this web view. With no current activity or no focused view, nothing happens.
        View view = null;
        Activity activity = Framework.getInstance().getEnvironment().getCurrentActivity();
        if (activity != null) {
            view = activity.getCurrentFocus();
        }

        if (view != null) {
            IBinder token = view.getWindowToken();
            InputMethodManager manager = (InputMethodManager) webView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow is only called while the input method manager reports itself
            // active.
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    // ----------------------------- Window ------------------------------------------------

    private static JSONObject getViewSize(IWebView webView) {
        // Reports the web view's size in density-independent units, pixels divided by display
        // density: 1080 px wide at density 3.0 gives 360.0. A width or height of 0, as before
        // layout, falls back to the full display size in pixels. Returns null if building the JSON
        // fails.
        JSONObject obj = null;
        try {
            float density = webView.getContext().getResources().getDisplayMetrics().density;
            obj = new JSONObject();
            int width = webView.getWidth();
            int height = webView.getHeight();
            if (width == 0) {
                width = webView.getContext().getResources().getDisplayMetrics().widthPixels;
            }
            if (height == 0) {
                height = webView.getContext().getResources().getDisplayMetrics().heightPixels;
            }
            obj.put("width", width / density);
            obj.put("height", height / density);
        } catch (JSONException exception) {
            LOGGER.warn(exception);
            obj = null;
        }
        return obj;
    }

    public static void openWindow(@NonNull IWebView webView, JSONObject param, JsCallback callback) {
        // The target decides how the url is opened, and an absent target means self. Only the
        // floatview branch answers through the callback; an unknown target does nothing.
        String target = param.optString("target", "self");

        String url = param.optString("url", "");
        if ("self".equals(target)) {
            // An empty url in self mode is ignored. Otherwise the browser page is opened through
            // the Navigator with a one-tab list holding the url, plus the raw target, params and
            // options strings.
            if (!TextUtils.isEmpty(url)) {
                String options = param.optString("options", "");
                String postData = param.optString("params", "");
                Bundle paramBundle = new Bundle();
                paramBundle.putString("target", target);
                paramBundle.putString("params", postData);
                paramBundle.putString("options", options);
                ArrayList<TabParam> tabList = new ArrayList<>();
                tabList.add(new TabParam(url));
                paramBundle.putParcelableArrayList("tabParam", tabList);
                Navigator.getInstance().toggle("browser", paramBundle);
            }
        } else if ("system".equals(target)) {
            // openSystemBrowser itself skips an empty url.
            openSystemBrowser(url);
        } else if ("floatview".equals(target)) {
            // When MainActivity has no current fragment, nothing is opened and the page gets no
            // answer.
            Fragment fragment = MainActivity.getInstance().getCurrentFragment();
            if (fragment != null) {
                String msg;
                int x = param.optInt("x", 0);
                int y = param.optInt("y", 0);
                // Position defaults to 0,0 and size to 320 by 480. These go straight into the
                // window layout as pixels, unlike the density-independent sizes getViewSize
                // reports.
                int width = param.optInt("width", 320);
                int height = param.optInt("height", 480);
                String postData = param.optString("params", "");

                AGWebView floatView = new AGWebView(fragment.getContext());
                floatView.setOriginalURL(url);
                // The view is attached to the window manager before it is marked as floating and
                // given its url.
                addFloatView(floatView, x, y, width, height);
                floatView.setFloatView(true);
                floatView.loadUrl(url);

                // The id given to the page is the view's hashCode, and closeWindow looks the view
                // up by that same value. A view whose hashCode is 123456 is answered as
                // {"webviewid": 123456} and closed by passing webviewid 123456.
                int webViewId = floatView.hashCode();
                synchronized (webViewMap) {
                    webViewMap.put(webViewId, new WeakReference<>(floatView));
                }

                msg = String.format("{\"webviewid\": %d}", webViewId);
                callback.completeRaw(msg);
            }
        } else if ("ucgamesdkfloatview".equals(target)) {
            // Both UCSdkManager targets need a logged-in session. Otherwise only a login is
            // started and this url is not opened, so the page must call again after login.
            if (UCSdkManager.getInstance().isLoggedIn()) {
                UCSdkManager.getInstance().openWindow(url);
            } else {
                UCSdkManager.getInstance().tryLogin();
            }
        } else if ("ucgamesdkopenwindow".equals(target)) {
            if (UCSdkManager.getInstance().isLoggedIn()) {
                UCSdkManager.getInstance().openUcGameSdkWindow(url);
            } else {
                UCSdkManager.getInstance().tryLogin();
            }
        }
    }

    public static void closeWindow(@NonNull IWebView webView, JSONObject param) {
        AGWebView agWebView = null;
        // The page may name a floating view by the id openWindow returned; with no id, the calling
        // web view itself is closed.
        String webViewId = param.optString("webviewid", "");

        if (!TextUtils.isEmpty(webViewId)) {
            synchronized (webViewMap) {
                WeakReference<AGWebView> weakReference = null;
                try {
                    // optString turns a numeric id into its decimal text, so both 123456 and
                    // "123456" parse here. Text that is not a number, an unknown id, or a view
                    // already collected leaves agWebView null, and nothing is closed.
                    weakReference = webViewMap.get(Integer.valueOf(webViewId));
                } catch (NumberFormatException e) {
                    // not an id handed out by openWindow
                }
                if (weakReference != null) {
                    agWebView = weakReference.get();
                }
            }
        } else {
            // Without an id, only an AGWebView caller can be closed; other IWebView types are left
            // alone.
            if (webView instanceof AGWebView) {
                agWebView = (AGWebView) webView;
            }
        }

        if (agWebView != null) {
            // A floating view is first detached from the window manager that addFloatView attached
            // it to, then finished.
            if (agWebView.isFloatView()) {
                removeFloatView(agWebView);
            }
            agWebView.finish();
            // The entry is removed by the closed view's own hashCode, which also covers a floating
            // view that closed itself without passing an id.
            synchronized (webViewMap) {
                webViewMap.remove(Integer.valueOf(agWebView.hashCode()));
            }
        }
    }

    private static void openSystemBrowser(String url) {
        // Opens the url with whatever app handles ACTION_VIEW. An empty url does nothing, and a
        // failure to start, such as having no handler, is only logged.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // NEW_TASK is needed because the intent is started from MainApp rather than from
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApp.getInstance().startActivity(intent);
            } catch (Exception e) {
                LOGGER.warn(e);
            }
        }
    }

    public static void finishWindow(IWebView webView) {
        // Only an activity context can be finished; any other context leaves the window open.
        Context context = webView.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void getApiList(IWebView webView, JSONObject param, JsCallback callback) {
        // bridges 是JsBridge 统一管理的 bridges; the page gets the method names (a Method does not serialise)
        Map<String, Method> methodMap = JsBridge.bridges.get("GameAssistantClient");
        // Relies on init having registered the class. The answer is a JSON array of the callable
        // method names.
        callback.success(JSON.toJSONString(methodMap.keySet()));
    }

    public static String getEnv(IWebView webView, JSONObject param) {
        // A null parameter object answers an empty string, while an unknown or missing key answers
        // null.
        if (param == null) {
            return "";
        }

        Context context = webView.getContext();
        Context appContext = context.getApplicationContext();

        String result = null;
        String key = param.optString("key");
        // optString never returns null, so switching on the key cannot throw. uuid and utdid are
        // two keys for the same id.
        switch (key) {
            case "uuid":
            case "utdid":
                result = IdManager.getId();
                break;
            case "mac":
                result = DeviceUtils.getMacAddress(appContext);
                break;
            case "imei":
                result = DeviceUtils.getDeviceId(appContext);
                break;
            case "imsi":
                result = DeviceUtils.getSubscriberId(appContext);
                break;
            case "model":
                result = Build.MODEL;
                break;
            case "version_code":
                result = AppInfo.getVersionCode(appContext);
                break;
            case "apk_version":
                result = AppInfo.getVersionName(appContext);
                break;
            case "template_version":
                result = AppInfo.getTemplateVersion(appContext);
                break;
            case "system_version":
                result = Build.VERSION.RELEASE;
                break;
            case "network":
                result = NetworkStateManager.getInstance().getState().getName();
                break;
            case "cpu_cores":
                result = String.valueOf(DeviceUtils.getCpuCount());
                break;
            case "cpu_freq":
                result = String.valueOf(DeviceUtils.getCpuMaxFreq());
                break;
            case "webview_real_width":
                result = String.valueOf(webView.getContext().getResources().getDisplayMetrics().widthPixels);
                break;
            case "webview_real_height":
                result = String.valueOf(webView.getContext().getResources().getDisplayMetrics().heightPixels);
                break;
            case "density":
                result = String.valueOf(webView.getContext().getResources().getDisplayMetrics().density);
                break;
            case "webview_dimension_width":
                // Both dimension keys build the full size object and keep one field from it; if
                // building the JSON fails, the result stays null.
                JSONObject jsonObject = getViewSize(webView);
                if (jsonObject != null) {
                    result = jsonObject.optString("width");
                }
                break;
            case "webview_dimension_height":
                jsonObject = getViewSize(webView);
                if (jsonObject != null) {
                    result = jsonObject.optString("height");
                }
                break;
            case "ram_total":
                result = String.valueOf(DeviceUtils.readMemTotalKb());
                break;
            case "storage_external":
                result = String.valueOf(DeviceUtils.getExternalAvailableSpace());
                break;
            case "storage_internal":
                result = String.valueOf(DeviceUtils.getInternalAvailableSpace());
                break;
            case "storage_total":
                result = String.valueOf(DeviceUtils.getTotalAvailableSpace());
                break;
            // Always answers prod, whatever the build.
            case "mode":
                result = "prod";
                break;
            case "ch":
                result = AppInfo.getChannelId(appContext);
                break;
            case "spread":
                result = String.valueOf(appContext.getResources().getBoolean(R.bool.spread));
                break;
            case "build":
                result = appContext.getResources().getString(R.string.build_time);
                break;
            case "app_name":
                result = appContext.getResources().getString(R.string.app_name);
                break;
            case "package_name":
                result = AppInfo.getPackageName(appContext);
                break;
            case "app_flag":
                result = appContext.getResources().getString(R.string.server_app_flag);
                break;
            case "ip":
                result = DeviceUtils.getIpAddress(appContext);
                break;
            case "memory":
                // Divides by 1024 twice, so a value in bytes such as 4294967296 becomes 4096.
                // Integer division drops any remainder.
                result = String.valueOf(DeviceUtils.getTotalMemory(appContext) / 1024L / 1024L);
                break;
            case "mem_free":
                result = String.valueOf(DeviceUtils.getAvailMemory(appContext) / 1024L / 1024L);
                break;
            case "realscreenw":
                // The real screen sizes use the application-wide context from AppContextProvider,
                // not the web view's context.
                result = String.valueOf(DeviceUtils.getRealScreenWidth(AppContextProvider.getContext()));
                break;
            case "realscreenh":
                result = String.valueOf(DeviceUtils.getRealScreenHeight(AppContextProvider.getContext()));
                break;
            case "jsbVer":
                result = String.valueOf(VERSION);
                break;
            case "userid":
                result = UCSdkManager.getInstance().getUserId();
                break;
        }

        return result;
    }


    public static void insertCalendar(IWebView webView, JSONObject params, JsCallback callback) {
        String title = params.optString("title");
        String description = params.optString("description");
        String location = params.optString("eventLocation");
        String startTime = params.optString("startTime");
        String endTime = params.optString("endTime");

        // Title, start and end are required, while description and location may be empty. A
        // missing field answers a failure at once, and nothing is inserted.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            callback.failure("Params is error!");
            return;
        }

        // Times arrive as strings and are parsed to longs here before the calendar call.
        long startTimeMillis = ConvertUtil.parseLong(startTime);
        long endTimeMillis = ConvertUtil.parseLong(endTime);
        // The current activity is passed along with the web view's content resolver. The result
        // reaches the page only through InsertCalendarCallback.
        Activity activity = Framework.getInstance().getEnvironment().getCurrentActivity();
        CalendarUtils.insertCalendarEvent(activity,
                webView.getContext().getContentResolver(),
                startTimeMillis, endTimeMillis,
                title, description, location, new InsertCalendarCallback(callback, webView));
    }

    public static void deleteCalendar(IWebView webView, JSONObject params, JsCallback callback) {
        String title = params.optString("title");
        String startTime = params.optString("startTime");
        String endTime = params.optString("endTime");

        // Needs the same fields as insertCalendar. The title and the two times are what is handed
        // to CalendarUtils to choose the event.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            callback.failure("Params is error!");
            return;
        }

        long startTimeMillis = ConvertUtil.parseLong(startTime);
        long endTimeMillis = ConvertUtil.parseLong(endTime);
        Activity activity = Framework.getInstance().getEnvironment().getCurrentActivity();
        CalendarUtils.deleteCalendarEvent(activity,
                webView.getContext().getContentResolver(),
                startTimeMillis, endTimeMillis, title, new DeleteCalendarCallback(callback));
    }

    public static void setBookGameInfo(IWebView webView, JSONObject params, JsCallback callback) {
        // A missing gameId becomes 0.
        int gameId = params.optInt("gameId");
        String gameName = params.optString("gameName");
        String phoneNumber = params.optString("phoneNumber");
        Context appContext = webView.getContext().getApplicationContext();

        // The upload and the local record run independently. The request sends the phone number
        // and game id to the URL from resources and answers the page through
        // BookGameRequestCallback. Meanwhile BookGameTask stores the same data on an IO thread
        // without waiting for the upload's result.
        new RequestTask<>(appContext.getString(R.string.prebook_upload_url),
                new BookGameRequestCallback(callback))
                .addParam("mobile", phoneNumber)
                .addParam("gameId", gameId).execute4();

        ThreadManager.executeWithTrace(new BookGameTask(NGRunnableEnum.IO,
                gameId, gameName, phoneNumber));
    }

    public static void downloadGame(IWebView webView, JSONObject params, JsCallback callback) {
        int pkgId = params.optInt("pkgId");
        String pkgName = params.optString("pkgName");
        String downloadUrl = params.optString("url");
        long fileLength = params.optLong("fileLength");
        String headMd5 = params.optString("headMd5");
        String tailCrc = params.optString("tailCrc");
        // The listener calls the page's callback once per download event, so one call can be
        // answered several times.
        DownloadAssistant.startDownload(new SimpleDownloadRecord(pkgId, pkgName, downloadUrl, fileLength, headMd5, tailCrc),
                new DownloadStateListener(downloadUrl, callback));
    }

    public static void share(IWebView webView, JSONObject params, JsCallback callback) {
        String title = params.optString("title");
        String content = params.optString("content");
        String shareUrl = params.optString("shareUrl");
        String imgUrl = params.optString("imgUrl");
        String imgBase64 = params.optString("imgBase64");
        String iconUrl = params.optString("iconUrl");

        String wxAppKey = params.optString("wechatAppKey");
        String wxAppSecret = params.optString("wechatAppSecret");

        String sinaAppKey = params.optString("sinaAppKey");
        String sinaAppSecret = params.optString("sinaAppSecret");

        String platform = params.optString("platform");
        String shareType = params.optString("shareType");

        // Non-empty keys from the page overwrite the static ShareConfig values, so they stay in
        // effect for later shares too. Empty ones leave the current values.
        if (!TextUtils.isEmpty(wxAppKey))
            ShareConfig.wechatAppId = wxAppKey;
        if (!TextUtils.isEmpty(wxAppSecret))
            ShareConfig.wechatAppSecret = wxAppSecret;
        if (!TextUtils.isEmpty(sinaAppKey))
            ShareConfig.sinaAppKey = sinaAppKey;
        if (!TextUtils.isEmpty(sinaAppSecret))
            ShareConfig.sinaAppSecret = sinaAppSecret;

        ShareParameter params2 = new ShareParameter();
        params2.putString("title", title);
        params2.putString("content", content);
        params2.putString("shareUrl", shareUrl);
        params2.putString("imgUrl", imgUrl);
        params2.putString("imgBase64", imgBase64);
        params2.putString("iconUrl", iconUrl);
        // from is always self for shares started from a page.
        params2.putString("from", "self");
        params2.putString("platform", platform);
        params2.putString("shareType", shareType);

        // The share is reported to statistics before it is started.
        ActivityStat.reportShareInvoke(params2);

        ShareUtil.share(Framework.getInstance().getEnvironment().getCurrentActivity(),
                params2);
        // The answer is decided only after sharing has started. An empty parameter object gets a
        // failure and anything else gets success, whatever the share itself does.
        if ("{}".equals(params.toString())) {
            callback.complete(false, "params is error!", null);
        } else {
            callback.success(null);
        }
    }

    // ----------------------- ScreenOrientation ------------------------------
    public static void setRequestedOrientation(@NonNull IWebView webView, JSONObject params) {
        // Only landscape and portrait change the orientation; any other value, including a missing
        // one, is ignored.
        String screenOrientation = params.optString("screenOrientation");
        if (screenOrientation.equals("landscape")) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation.equals("portrait")) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void saveImage(IWebView webView, JSONObject params, JsCallback callback) {
        String imgUrl = params.optString("imgUrl");
        // imgUrl wins when both are given, and with neither nothing is saved. The page gets no
        // answer either way.
        if (!TextUtils.isEmpty(imgUrl)) {
            AGWebView.url2bitmap(webView.getContext(), imgUrl);
        } else {
            String imgBase64 = params.optString("imgBase64");
            if (!TextUtils.isEmpty(imgBase64)) {
                AGWebView.base642Bitmap(webView.getContext(), imgBase64);
            }
        }
    }

    private static void removeFloatView(WebView wv) {
        // Uses MainActivity's window manager, the same one addFloatView adds the view to.
        MainActivity mainActivity = MainActivity.getInstance();
        WindowManager windowManager = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(wv);
    }

    private static void addFloatView(WebView wv, int x, int y, int width, int height) {
        MainActivity activity = MainActivity.getInstance();
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSPARENT);
        // the values passed to the constructor are overridden below
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.RGBA_8888;
        // The panel takes no key focus, and touches outside its bounds pass on to the windows
        // behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // x, y, width and height are window layout pixels, taken unchanged from the page.
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        manager.addView(wv, params);
    }


    public static void enablePullRefresh(IWebView webView, JSONObject params, JsCallback callback) {

        // Pull-to-refresh exists only on AGWebView, so any other web view answers a failure.
        if (!(webView instanceof AGWebView)) {
            callback.failure("webView is not AGWebView");
            return;
        }

        AGWebView agWebView = (AGWebView)webView;
        String enable = params.optString("enable");

        // optString turns a JSON boolean or number into text, so true and 1 enable it and false
        // and 0 disable it. Anything else, such as yes or 2, answers parameter error.
        if ("true".equals(enable) || "1".equals(enable)) {
            agWebView.enablePullRefresh(true);
            callback.success("");
        } else if ("false".equals(enable) || "0".equals(enable)) {
            agWebView.enablePullRefresh(false);
            callback.success("");
        } else {
            callback.failure("parameter error");
        }
    }

    public static String ucHasLogin(IWebView webView, JSONObject param) {
       // The login state goes back as the text true or false rather than as a JSON boolean.
       return UCSdkManager.getInstance().isLoggedIn() ? "true": "false";
    }

    public static void ucLogin(IWebView webView, JSONObject param) {
        UCSdkManager.getInstance().tryLogin();
    }

    public static void ucLogout(IWebView webView, JSONObject param) {
        UCSdkManager.getInstance().logout();
    }

}
