package com.alibaba.game.assistant.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game package to download, handed across processes. gameId is the game id reported in
 * stats, notifierId the id of its progress notifier, apkPath the path of the downloaded APK (set
 * once the file is complete).
 */
public class SimpleDownloadRecord implements Parcelable {

    public int notifyId;
    public String gameName;
    public String url;
    public long fileLength;
    public String headMd5;
    public String tailCrc;
    public int gameId;
    public int notifierId;
    public String apkPath;

    public SimpleDownloadRecord(int pkgId, String pkgName, String url, long fileLength, String headMd5, String tailCrc) {
        this.notifyId = pkgId;
        this.gameId = pkgId;
        this.notifierId = pkgId;
        this.gameName = pkgName;
        this.url = url;
        this.fileLength = fileLength;
        this.headMd5 = headMd5;
        this.tailCrc = tailCrc;
    }

    protected SimpleDownloadRecord(Parcel in) {
        notifyId = in.readInt();
        gameName = in.readString();
        url = in.readString();
        fileLength = in.readLong();
        headMd5 = in.readString();
        tailCrc = in.readString();
        gameId = in.readInt();
        notifierId = in.readInt();
        apkPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notifyId);
        dest.writeString(gameName);
        dest.writeString(url);
        dest.writeLong(fileLength);
        dest.writeString(headMd5);
        dest.writeString(tailCrc);
        dest.writeInt(gameId);
        dest.writeInt(notifierId);
        dest.writeString(apkPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleDownloadRecord> CREATOR = new Creator<SimpleDownloadRecord>() {
        @Override
        public SimpleDownloadRecord createFromParcel(Parcel in) {
            return new SimpleDownloadRecord(in);
        }

        @Override
        public SimpleDownloadRecord[] newArray(int size) {
            return new SimpleDownloadRecord[size];
        }
    };
}
