/*
 * Keeps the current server and role values in static fields that the whole process shares, each
 * starting as an empty string. load copies values from an InitParam. For each of the five fields,
 * a non-empty value is stored, the literal "empty" clears the field, and a null or empty value
 * leaves the old value in place. reset returns all five fields to empty strings, and the getters
 * read the fields directly.
 */
package cn.melbenex.sdk.device.info;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;

public class ServerRoleInfo {

    public static final String SERVER_ID_KEY = "serverId";
    public static final String SERVER_NAME_KEY = "serverName";
    public static final String ROLE_ID_KEY = "roleId";
    public static final String ROLE_NAME_KEY = "roleName";
    public static final String ROLE_LEVEL_KEY = "roleLevel";

    /**
     * This class only ever assigns empty strings or non-empty InitParam values, so through this
     * class these fields never become null.
     */
    public static String serverId = "";
    public static String serverName = "";
    public static String roleId = "";
    public static String roleName = "";
    public static String roleLevel = "";

    public static String getServerId(){
        return serverId;
    }

    public static String getServerName(){
        return serverName;
    }

    public static String getRoleId(){
        return roleId;
    }

    public static String getRoleName(){
        return roleName;
    }

    public static String getRoleLevel(){
        return roleLevel;
    }


    /**
     * Puts all five values back to the empty strings they start with, so a later load fills them
     * again from scratch.
     */
    public static void reset(){
        serverId = "";
        serverName = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
    }

    // "empty" clears the stored value; an empty or null value keeps the old one
    public static void load(Context context, InitParam initParam) {
        // A null initParam leaves every stored value as it was.
        if(initParam!= null){
            // Example: with serverId stored as "", passing "12" stores "12"; a later null or ""
            // keeps "12"; a later "empty" sets it back to "".
            if(!TextUtils.isEmpty(initParam.serverId)){
                // The sentinel is matched exactly and is case-sensitive, so "Empty" would be
                // stored as the server id itself.
                if("empty".equals(initParam.serverId)){
                    serverId = "";
                }else{
                    serverId = initParam.serverId;
                }
            }
            // The same three-way rule applies to each remaining field on its own, so one call can
            // set some fields, clear others and keep the rest.
            if(!TextUtils.isEmpty(initParam.serverName)){
                if("empty".equals(initParam.serverName)){
                    serverName = "";
                }else{
                    serverName = initParam.serverName;
                }
            }
            if(!TextUtils.isEmpty(initParam.roleId)){
                if("empty".equals(initParam.roleId)){
                    roleId = "";
                }else{
                    roleId = initParam.roleId;
                }
            }
            if(!TextUtils.isEmpty(initParam.roleName)){
                if("empty".equals(initParam.roleName)){
                    roleName = "";
                }else{
                    roleName = initParam.roleName;
                }
            }
            if(!TextUtils.isEmpty(initParam.roleLevel)){
                if("empty".equals(initParam.roleLevel)){
                    roleLevel = "";
                }else{
                    roleLevel = initParam.roleLevel;
                }
            }
        }
    }
}
