package cn.brivovia.uikit.browser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One browser tab to open: its title, its url and the kind of tab (0 = web page).
 */
public class TabParam implements Parcelable {

    public static final Parcelable.Creator<TabParam> CREATOR = new TabParamCreator();

    private final String title;
    private final String url;
    private final int type;

    public TabParam(String url) {
        this(null, url);
    }

    public TabParam(String title, String url) {
        this(title, url, 0);
    }

    TabParam(String title, String url, int type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(type);
    }
}
