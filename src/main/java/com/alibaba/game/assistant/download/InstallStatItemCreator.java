package com.alibaba.game.assistant.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of InstallStatItem; the Parcel constructor decides the read order.
 */
final class InstallStatItemCreator implements Parcelable.Creator<InstallStatItem> {

    @Override
    public InstallStatItem createFromParcel(Parcel in) {
        return new InstallStatItem(in);
    }

    @Override
    public InstallStatItem[] newArray(int size) {
        return new InstallStatItem[size];
    }
}
