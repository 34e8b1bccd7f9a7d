package cn.brivovia.uikit.webview.bridge;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.uikit.webview.event.WebViewEventCenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.selberix.framework.basic.Notification;

/**
 * An event for the pages: a name and its data as text. Pages register and trigger events with
 * {"type": name, "data": ...}, the same key unregisterEvent reads.
 */
public class JsEvent implements Parcelable {

    public static final Parcelable.Creator CREATOR = new JsEventCreator();

    @JSONField(name = "type")
    public String name;

    public String data;

    public JsEvent() {
    }

    JsEvent(Parcel in) {
        name = in.readString();
        data = in.readString();
    }

    /**
     * data is kept as its text (a CallbackData becomes its JSON).
     */
    public static JsEvent obtain(String name, Object data) {
        JsEvent event = new JsEvent();
        event.name = name;
        event.data = data == null ? null : String.valueOf(data);
        return event;
    }

    public String getData() {
        return data;
    }

    /**
     * The framework notification that carries this event to every WebViewEventCenter.
     */
    public Notification obtainNotification() {
        Bundle extras = new Bundle();
        extras.putParcelable("JsEvent", this);
        return Notification.create(WebViewEventCenter.CLASS_NAME, extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(data);
    }

    /**
     * The event as the page wrote it: {"type": name, "data": data}.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("type", name);
        json.put("data", data);
        return json.toJSONString();
    }
}
