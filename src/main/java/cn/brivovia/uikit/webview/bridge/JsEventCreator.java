/*
 * Parcelable creator that rebuilds JsEvent objects from a Parcel. The untyped createFromParcel and
 * newArray simply delegate to the helpers typed for JsEvent.
 */
package cn.brivovia.uikit.webview.bridge;

import android.os.Parcel;
import android.os.Parcelable;

final class JsEventCreator implements Parcelable.Creator {

    public JsEvent newEvent(Parcel in) {
        return new JsEvent(in);
    }

    public JsEvent[] newEventArray(int size) {
        return new JsEvent[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return newEvent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newEventArray(size);
    }
}
