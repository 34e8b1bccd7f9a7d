package cn.dallevan.ftimpl.preinit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.dallevan.error.ErrorConstants;
import cn.dallevan.error.ErrorTips;

/**
 * Checks before init that the game's manifest names its game id and channel id
 * (meta-data cn.dallevan.gameId and cn.dallevan.channelId); getError tells what is missing.
 */
public class PreInitChecker {

    private String error;

    public boolean check(Context context) {
        if (!hasMetaData(context, "cn.dallevan.gameId")) {
            error = ErrorTips.formatErrorMessage(ErrorConstants.Code.INIT_FAILED_NULL_GAME_ID);
            return false;
        }
        if (!hasMetaData(context, "cn.dallevan.channelId")) {
            error = ErrorTips.formatErrorMessage(ErrorConstants.Code.INT_FAILED_NULL_CHANNEL_ID);
            return false;
        }
        error = null;
        return true;
    }

    public String getError() {
        return error;
    }

    /**
     * A numeric value is parsed as a number, so any non-empty value counts.
     */
    private static boolean hasMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            return value != null && String.valueOf(value).length() > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
