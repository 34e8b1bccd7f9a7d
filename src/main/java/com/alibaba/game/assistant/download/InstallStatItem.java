/*
 * Holds one install statistics record and moves it between processes as a Parcelable. The record
 * covers the game, package size, channel, result and error, storage space figures and the user
 * action. Fields are public and start at fixed defaults, mostly -1. writeToParcel and the Parcel
 * constructor must keep exactly the same field order, and toString renders every field as one
 * label:value line for logging.
 */
package com.alibaba.game.assistant.download;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallStatItem implements Parcelable {

    /**
     * These empty marker annotations sit on installType and userAction to tie them to the constant
     * groups below; they declare no members, so any int is still accepted.
     */
    @interface InstallType {
    }

    /**
     * These are the values for installType, whose default is INSTALL_TYPE_2.
     */
    public static final int INSTALL_TYPE_1 = 1;
    public static final int INSTALL_TYPE_2 = 2;
    public static final int INSTALL_TYPE_3 = 3;

    @interface ActionType {
    }

    /**
     * These are the values for userAction, which starts at ACTION_0.
     */
    public static final int ACTION_0 = 0;

    public static final int ACTION_1 = 1;

    public static final int ACTION_2 = 2;


    public static final int STAT_0 = 0;
    public static final int STAT_1 = 1;
    public static final int STAT_2 = 2;
    public static final int STAT_3 = 3;
    public static final int STAT_4 = 4;

    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_NEG18 = -18;
    public static final int CODE_NEG4 = -4;
    public static final int CODE_NEG2 = -2;
    public static final int CODE_NEG103 = -103;
    public static final int CODE_NEG11 = -11;
    public static final int CODE_NEG20 = -20;
    public static final int CODE_NEG102 = -102;
    public static final int CODE_NEG112 = -112;
    public static final int CODE_NEG3 = -3;
    public static final int CODE_NEG1 = -1;
    public static final int CODE_NEG24 = -24;
    public static final int CODE_NEG7 = -7;
    public static final int CODE_NEG9 = -9;
    public static final int CODE_NEG101 = -101;
    public static final int CODE_NEG110 = -110;
    public static final int CODE_NEG25 = -25;
    public static final int CODE_NEG105 = -105;
    public static final int CODE_NEG104 = -104;
    public static final int CODE_NEG13 = -13;
    public static final int CODE_NEG100 = -100;
    public static final int CODE_NEG23 = -23;
    public static final int CODE_NEG8 = -8;
    public static final int CODE_NEG22 = -22;
    public static final int CODE_NEG12 = -12;
    public static final int CODE_NEG16 = -16;
    public static final int CODE_NEG113 = -113;

    @InstallType
    public int installType = InstallStatItem.INSTALL_TYPE_2;

    /**
     * Each numeric field begins at -1, channelId at "-1" and the other strings at "", so an unset
     * number reads as -1 rather than 0.
     */
    public int gameId = -1;
    public String gameUrl = "";
    public long apkSize = -1;
    public String channelId = "-1";
    public int result = -1;
    /**
     * Starts at 1000, which equals CODE_1000.
     */
    public int errorCode = 1000;
    public String errorMsg = "";
    public int cardCount = -1;

    public long innerAvailSize = -1;
    public long innerTotalSize = -1;
    public long extAvailSize = -1;
    public long extTotalSize = -1;
    public long sysAvailSize = -1;
    public long sysTotalSize = -1;
    public int hasTempFile = -1;
    public int speedClass = -1;
    /**
     * Defaults to false and crosses the parcel as one byte.
     */
    public boolean isOverWrite;

    @ActionType
    public int userAction = ACTION_0;

    /**
     * Android requires this public static CREATOR field on every Parcelable, and the framework
     * uses it to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<InstallStatItem> CREATOR = new InstallStatItemCreator();


    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        // Writes one label:value line per field, each ending with a newline; the order here
        // differs from the parcel order and can change freely.
        sBuilder.append("GameId:").append(String.valueOf(gameId)).append("\n")
                .append("GameUrl:").append(gameUrl).append("\n")
                .append("ApkSize:").append(String.valueOf(apkSize)).append("\n")
                .append("chId:").append(channelId).append("\n")
                .append("result:").append(String.valueOf(result)).append("\n")
                .append("errorCode:").append(String.valueOf(errorCode)).append("\n")
                .append("errorMsg:").append(errorMsg).append("\n")
                .append("cardCount:").append(String.valueOf(cardCount)).append("\n")
                .append("innerAvailSize:").append(String.valueOf(innerAvailSize)).append("\n")
                .append("innerTotalSize:").append(String.valueOf(innerTotalSize)).append("\n")
                .append("sysAvailSize:").append(String.valueOf(sysAvailSize)).append("\n")
                .append("sysTotalSize:").append(String.valueOf(sysTotalSize)).append("\n")
                .append("extAvailSize:").append(String.valueOf(extAvailSize)).append("\n")
                .append("extTotalSize:").append(String.valueOf(extTotalSize)).append("\n")
                .append("speedClass:").append(String.valueOf(speedClass)).append("\n")
                .append("hasTempFile:").append(String.valueOf(hasTempFile)).append("\n")
                .append("isOverWrite:").append(String.valueOf(isOverWrite)).append("\n")
                .append("installType:").append(String.valueOf(installType)).append("\n")
                .append("userAction:").append(String.valueOf(userAction)).append("\n");

        return sBuilder.toString();


    }


    public InstallStatItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel carries no field
     * names, so swapping a pair such as speedClass and sysAvailSize would read the wrong bytes
     * into each field.
     */
    protected InstallStatItem(Parcel in) {
        gameId = in.readInt();
        gameUrl = in.readString();
        apkSize = in.readLong();
        channelId = in.readString();
        result = in.readInt();
        errorCode = in.readInt();
        errorMsg = in.readString();
        cardCount = in.readInt();
        innerAvailSize = in.readLong();
        innerTotalSize = in.readLong();
        extAvailSize = in.readLong();
        extTotalSize = in.readLong();

        speedClass = in.readInt();
        // Any nonzero byte restores true, and writeToParcel writes only 1 or 0.
        isOverWrite = in.readByte() != 0;
        // The system sizes come after isOverWrite rather than with the other storage sizes,
        // matching the write side.
        sysAvailSize = in.readLong();
        sysTotalSize = in.readLong();

        // The last three ints, installType, userAction and hasTempFile, must stay in this order on
        // both sides.
        installType = in.readInt();
        userAction = in.readInt();
        hasTempFile = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written at the same position where the Parcel constructor reads
        // it.
        dest.writeInt(gameId);
        dest.writeString(gameUrl);
        dest.writeLong(apkSize);
        dest.writeString(channelId);
        dest.writeInt(result);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeInt(cardCount);
        dest.writeLong(innerAvailSize);
        dest.writeLong(innerTotalSize);
        dest.writeLong(extAvailSize);
        dest.writeLong(extTotalSize);

        dest.writeInt(speedClass);
        dest.writeByte((byte) (isOverWrite ? 1 : 0));
        dest.writeLong(sysAvailSize);
        dest.writeLong(sysTotalSize);

        dest.writeInt(installType);
        dest.writeInt(userAction);
        dest.writeInt(hasTempFile);
    }
}
