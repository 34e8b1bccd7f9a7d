package com.alibaba.game.assistant.share.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of ShareParameter; the Parcel constructor decides the read order.
 */
final class ShareParameterCreator implements Parcelable.Creator<ShareParameter> {

    @Override
    public ShareParameter createFromParcel(Parcel in) {
        return new ShareParameter(in);
    }

    @Override
    public ShareParameter[] newArray(int size) {
        return new ShareParameter[size];
    }
}
