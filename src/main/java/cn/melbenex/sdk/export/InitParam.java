/*
 * Plain data holder of public, mutable fields for initialisation, grouped as common connection
 * settings, event info, user info and role info. It has no behaviour of its own and validates or
 * defaults nothing, so every field stays null until a caller assigns it.
 */
package cn.melbenex.sdk.export;

import android.content.Context;

public class InitParam {

    /**
     * Marker string constant; nothing in this class assigns it to any field.
     */
    public static final String EMPTY = "empty";

    //----------------------------------------------------
    // common
    //----------------------------------------------------
    public Context context;
    public String apiServer;
    public String apiToken;

    //----------------------------------------------------
    // event info
    //----------------------------------------------------
    public String si;
    public String creator;
    public String bizSrc;

    //----------------------------------------------------
    // user info
    //----------------------------------------------------
    public String gameId;
    public String appId;
    public String channelId;
    public String subChannelId;
    public String personId;
    public String accountId;
    public String ucId;
    public String userType;

    //----------------------------------------------------
    // role info
    //----------------------------------------------------
    public String roleId;
    public String roleLevel;
    public String serverId;
    public String roleName;
    public String serverName;
    public String sdkVer;
}
