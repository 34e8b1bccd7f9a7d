package cn.brivovia.uikit.browser;

import android.os.Parcel;
import android.os.Parcelable;

final class TabParamCreator implements Parcelable.Creator<TabParam> {

    @Override
    public TabParam createFromParcel(Parcel source) {
        return new TabParam(source.readString(), source.readString(), source.readInt());
    }

    @Override
    public TabParam[] newArray(int size) {
        return new TabParam[size];
    }
}
