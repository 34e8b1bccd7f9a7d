/*
 * Helpers for opening URLs by scheme: checking a URL against a configured prefix whitelist,
 * launching it as a view intent, and reading that whitelist from system config. The check and the
 * launch are separate calls, so openScheme itself launches whatever it is given.
 */
package cn.dallevan.ftimpl.h5.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;

import java.util.List;

public class UrlSchemeHelper {

    public static boolean isSchemeWhitelisted(String scheme, List<String> whiteList) {
        if (StringUtil.isEmpty(scheme) || whiteList == null || whiteList.size() == 0) {
            return false;
        }
        for (String s : whiteList) {
            if (scheme.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拉起三方App
     *
     * @param url  scheme
     * @param ctx  上下文
     */
    public static void openScheme(String url, Context ctx) {
        if (StringUtil.isEmpty(url) || ctx == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(it);
            LogHelper.stat(BizStat.PULL_UP_OTHER_APP_BY_SCHEME).success().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取scheme拉起App的白名单配置
     */
    public static List<String> getSchemeWhitelist() {
        SchemeWhitelistConfig config = SystemConfig.getInstance().getByAnnotation(SchemeWhitelistConfig.class);
        return config == null ? null : config.schemes;
    }

}
