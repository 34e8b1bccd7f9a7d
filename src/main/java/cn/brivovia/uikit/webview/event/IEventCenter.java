package cn.brivovia.uikit.webview.event;

import cn.brivovia.uikit.webview.bridge.JsEvent;

/**
 * Events a page registered for through the JS bridge, and their delivery to the page.
 */
public interface IEventCenter {

    void register(JsEvent event);

    void unregister(String eventName);

    /**
     * Delivers the event to the page when the page registered for it.
     */
    void onEvent(JsEvent event);

    /**
     * Sends the event to every web view's event center.
     */
    void post(JsEvent event);

    void clear();

    boolean isEventPrefix(String url);

    boolean isInFilter(String url);

    /**
     * Whether the url may be loaded: an event script only for a registered event. Loading a page
     * (not a script) drops the page's registrations.
     */
    boolean checkEventMap(String url);
}
