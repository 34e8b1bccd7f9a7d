/*
 * Supplies field values to the wa library and tells it which keys to collect: the two strategy
 * methods register keys, and getData answers each key. Stable app values are read from AppConfig
 * once and cached in fields of the shared WaStatAdapter, while changing ones are computed on each
 * call. Device keys fall through to the adapter's public head, which is fetched when first needed
 * and kept here.
 */
package cn.brivovia.library.stat.wa;

import android.text.TextUtils;

import cn.brivovia.library.config.AppConfig;

import com.wa.base.wa.WaEntry;

import java.util.Date;
import java.util.HashMap;

class WaParamProvider extends WaEntry.BaseItem {

    final WaStatAdapter statContext;

    /**
     * Fetched from the adapter on the first key that getData cannot answer, then reused for the
     * life of this object.
     */
    private HashMap<String, String> publicHead;

    WaParamProvider(WaStatAdapter statContext) {
        this.statContext = statContext;
    }

    /**
     * 定义需要上报的字段
     */
    @Override
    public String getData(String key) {
        // Runs on every call, before any of the AppConfig getters below.
        AppConfig.getInstance().ensureInitialized();
        String ret = null;
        if (WaKeys.KEY_VER.equals(key)) {
            // A cache counts as filled only when it is non-empty, so an empty answer from
            // AppConfig is asked for again on the next call.
            if (TextUtils.isEmpty(statContext.cachedVersion)) {
                statContext.cachedVersion = AppConfig.getInstance().getVersion() ;
            }
            ret = statContext.cachedVersion;
        } else if (WaKeys.KEY_BUILD.equals(key)) {
            if (TextUtils.isEmpty(statContext.cachedBuild)) {
                statContext.cachedBuild = AppConfig.getInstance().getBuild() ;
            }
            ret = statContext.cachedBuild;
        } else if (WaKeys.KEY_CHANNEL.equals(key)) {
            if (TextUtils.isEmpty(statContext.cachedChannel)) {
                statContext.cachedChannel = AppConfig.getInstance().getChannel() ;
            }
            ret = statContext.cachedChannel;
        } else if (WaKeys.KEY_TPL_VER.equals(key)) {
            if (TextUtils.isEmpty(statContext.cachedTplVer)) {
                // No source is read for the template version; it is fixed to "-1" on first
                // request.
                statContext.cachedTplVer = "-1" ;
            }
            ret = statContext.cachedTplVer;
        } else if (WaKeys.KEY_NET.equals(key)) {
            // net, tm and ucid are never cached: each call reads the network type and user id
            // again and formats the current time.
            ret = AppConfig.getInstance().getNetworkType() ;
        } else if (WaKeys.KEY_TM.equals(key)) {
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            ret = statContext.dateFormat.format(date);
        } else if (WaKeys.KEY_UCID.equals(key)) {
            ret = String.valueOf( AppConfig.getInstance().getUcid() );
        } else if (WaKeys.KEY_APP_NAME.equals(key)) {
            if (TextUtils.isEmpty(statContext.cachedAppName)) {
                statContext.cachedAppName = AppConfig.getInstance().getAppName() ;
            }
            ret = statContext.cachedAppName;
        } else if (WaKeys.KEY_APP_FLAG.equals(key)) {
            if (TextUtils.isEmpty(statContext.cachedAppFlag)) {
                statContext.cachedAppFlag = AppConfig.getInstance().getAppFlag() ;
            }
            ret = statContext.cachedAppFlag;
        }
        // Other keys come from the adapter's public head (device keys), read once; unknown keys
        // yield null.
        if (ret == null) {
            if (publicHead == null) {
                publicHead = statContext.getPublicHead();
            }
            ret = publicHead.get(key);
        }
        return ret;
    }

    /**
     * 设置Head部分哪些字段需要操作
     */
    @Override
    public void initHeadOperationsStrategy(HashMap<String, Integer> map) {
        // Head keys. Every key with a value in getData appears in one of the two maps. The device
        // keys listed here come from the adapter's public head.
        map.put(WaKeys.KEY_IMEI, 1);
        map.put(WaKeys.KEY_API, 1);
        map.put(WaKeys.KEY_MODEL, 1);
        map.put(WaKeys.KEY_IMSI, 1);
        map.put(WaKeys.KEY_BRAND, 1);
        map.put(WaKeys.KEY_MAC, 1);
        map.put(WaKeys.KEY_FR, 1);
        map.put(WaKeys.KEY_DID, 1);
        map.put(WaKeys.KEY_VER, 1);
        map.put(WaKeys.KEY_BUILD, 1);
        map.put(WaKeys.KEY_CHANNEL, 1);// channel
        map.put(WaKeys.KEY_TPL_VER, 1);
        map.put(WaKeys.KEY_APP_NAME, 1);
        map.put(WaKeys.KEY_APP_FLAG, 1);
    }

    /**
     * 内容字段需要操作
     */
    @Override
    public void initBodyOperationsStrategy(HashMap<String, Integer> map) {
        // Registers three body keys, all computed fresh in getData, so each record gets its own
        // time, user id and network type.
        map.put(WaKeys.KEY_TM, 1);// 时间
        map.put(WaKeys.KEY_UCID, 1);
        map.put(WaKeys.KEY_NET, 1);// 网络类型
    }

}
