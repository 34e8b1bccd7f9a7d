/*
 * Delivers named native events to page script. Event names registered by script are kept in a map.
 * post sends an event through the app event bus as a notification, and onNotify accepts only
 * notifications named after this class. onNotify unpacks the JsEvent and, if its name is
 * registered, posts a script calling JSBridge.onEvent(name, data, extra) to the main thread.
 * checkEventMap filters event scripts against the registry, and it clears the registry when given
 * a URL that is neither an event script nor a javascript: URL.
 */
package cn.brivovia.uikit.webview.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.brivovia.library.eventbus.EventBusProxy;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.bridge.JsBridge;
import cn.brivovia.uikit.webview.bridge.JsEvent;

import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WebViewEventCenter implements IEventCenter, INotify {

    private static final String EVENT_SCRIPT_FORMAT = JsBridge.JS_PREFIX +
            "if(window.JSBridge && JSBridge.onEvent) " +
            " JSBridge.onEvent('%s', '%s', '%s');";

    public static final String CLASS_NAME = WebViewEventCenter.class.getName();
    /**
     * Values are the registered JsEvent objects; their string form becomes the extra argument
     * passed to onEvent.
     */
    private final HashMap<String, Object> registeredEvents = new HashMap<>();

    private static Handler handler = new Handler(Looper.getMainLooper());

    WeakReference<IWebView> viewRef;

    public WebViewEventCenter(IWebView view) {
        this.viewRef = new WeakReference<>(view);
        // Registering with the bus means every center receives every posted notification; each
        // filters by name and by its own registrations.
        EventBusProxy.getInstance().register(this);
    }

    @Override
    public void register(JsEvent event) {
        // A second registration under the same name replaces the first.
        registeredEvents.put(event.name, event);
    }

    @Override
    public void unregister(String eventName) {
        registeredEvents.remove(eventName);
    }

    private Object lookupEvent(String name) {
        if (registeredEvents.containsKey(name)) {
            return registeredEvents.get(name);
        }
        return null;
    }

    @Override
    public void onNotify(Notification notification) {
        // The event arrives in the notification extras under the key JsEvent; a missing bundle or
        // event is ignored.
        if (CLASS_NAME.equals(notification.name)) {
            JsEvent event = null;
            if (notification.extras != null) {
                event = notification.extras.getParcelable("JsEvent");
            }
            if (event != null) {
                onEvent(event);
            }
        }
    }

    @Override
    public void onEvent(JsEvent event) {
        if (registeredEvents.containsKey(event.name)) {
            String extra = lookupEvent(event.name) == null ? "{}" : String.valueOf(lookupEvent(event.name));
            // All three arguments are escaped because each sits inside single quotes in the
            // script.
            String script = String.format(EVENT_SCRIPT_FORMAT, escapeJsString(event.name),
                    escapeJsString(String.valueOf(event.getData())), escapeJsString(extra));
            handler.post(new EventScriptTask(this, script));
        }
    }

    @Override
    public void post(JsEvent event) {
        if (event != null) {
            // The event goes through the bus rather than straight to onEvent, so every center
            // whose page registered the name can deliver it.
            EventBusProxy.getInstance().post(event.obtainNotification());
        }
    }

    @Override
    public void clear() {
        registeredEvents.clear();
    }

    private static String escapeJsString(String value) {
        String str = String.valueOf(value);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\'' || c == '"' || c == '\\' || c == '%'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean isEventPrefix(String url) {
        // Matches the fixed text before the first placeholder, that is, the javascript: prefix
        // plus the onEvent guard, so only scripts built from EVENT_SCRIPT_FORMAT count.
        return !TextUtils.isEmpty(url)
                && url.startsWith(EVENT_SCRIPT_FORMAT.substring(0, EVENT_SCRIPT_FORMAT.indexOf("%s")));
    }

    @Override
    public boolean isInFilter(String url) {
        boolean valid = false;
        // This is a substring test: a registered name click also matches a URL containing
        // doubleclick. An empty registry rejects every event script.
        for (String name : registeredEvents.keySet()) {
            if (url.contains(name)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    @Override
    public boolean checkEventMap(String url) {
        // URLs that are not event scripts pass. Event scripts pass only when they contain a
        // registered name. Any URL that is not a javascript: URL, such as a new page address,
        // clears every registration.
        boolean valid = true;
        if (isEventPrefix(url)) {
            valid = isInFilter(url);
        } else if (!JsBridge.isJsPrefix(url)) {
            registeredEvents.clear();
        }
        return valid;
    }

}
