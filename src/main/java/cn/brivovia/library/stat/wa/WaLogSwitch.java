/*
 * Holds the process-wide switch that gates the WaSender calls, plus a start flag read from
 * AppConfig. The single instance reads both when it is created and subscribes to the framework
 * notification named by AppConfig. A notification refreshes startEnabled at once, then rereads the
 * switch from AppConfig on a worker thread through FlexNotifyTask.
 */
package cn.brivovia.library.stat.wa;

import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.library.config.AppConfig;
import cn.brivovia.library.thread.ThreadManager;
import cn.brivovia.library.util.StatConfig;
import cn.dallevan.base.utils.StringUtil;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;

import org.json.JSONException;
import org.json.JSONObject;

public class WaLogSwitch implements INotify {

    private static WaLogSwitch instance;

    private boolean waOn;
    private boolean startEnabled;

    private WaLogSwitch() {
        waOn = true;
        startEnabled = true;

        startEnabled = AppConfig.getInstance().isStartEnabled();
        applyConfig(AppConfig.getInstance().getWaLogConfig());

        // A failure to register is swallowed, and the values read above stay in place.
        try {
            Framework.getInstance().getEnvironment().registerNotification(AppConfig.getInstance().getWaLogNotificationName(), this);
        } catch (Exception e) {
        }

    }

    /**
     * This is synchronized so that concurrent first calls build only one instance, and with it
     * only one registration.
     */
    public static synchronized WaLogSwitch getInstance() {
        if (instance == null) {
            instance = new WaLogSwitch();
        }
        return instance;
    }

    public boolean isWaOn() {
        return waOn;
    }

    public boolean isStartEnabled() {
        return startEnabled;
    }

    @Override
    public void onNotify(Notification message) {
        startEnabled = AppConfig.getInstance().isStartEnabled();
        ThreadManager.executeWithTrace(new FlexNotifyTask(this, NGRunnableEnum.OTHER, NGRunnablePriority.LOWER, message));
    }

    void handleNotify(Notification message) {

        // Only the notification named by AppConfig is handled. The params under AppConfig's key
        // must parse as a JSON object, and only then is the config reread from AppConfig; the
        // parsed object itself is not read.
        if (StringUtil.equals( AppConfig.getInstance().getWaLogNotificationName(), message.name)) {

            String logParams = message.extras.getString( AppConfig.getInstance().getWaLogParamsKey() );

            try {
                JSONObject jsonOfLog = new JSONObject(logParams);
                applyConfig(AppConfig.getInstance().getWaLogConfig());
            } catch (JSONException e) {
                if (StatConfig.isSwitchOn(StatConfig.LIB_WA)){
                    Log.e(StatConfig.LIB_WA, "WaLogFlex# onReceiveMessage FLEX_PARAMS_KEY_WALOG JSONException:" + e);
                }
            }

        }
    }

    /**
     * An empty config leaves waOn unchanged. An "isWaOn" above zero turns it on, zero or below
     * turns it off, and a missing key counts as 1, so {"isWaOn":0} gives off and {} gives on. Text
     * that fails to parse is logged and leaves waOn as it was.
     */
    private void applyConfig(String walog) {
        if (!TextUtils.isEmpty(walog)) {

            if (StatConfig.isSwitchOn(StatConfig.LIB_WA)){
                Log.d(StatConfig.LIB_WA, "WaLog#" + walog);
            }

            try {
                JSONObject json = new JSONObject(walog);
                int on = json.optInt("isWaOn", 1);
                if (on > 0 ) {
                    waOn = true;
                }else {
                    waOn = false;
                }
            } catch (Exception e) {
                if (StatConfig.isSwitchOn(StatConfig.LIB_WA)){
                    Log.e(StatConfig.LIB_WA, "WaLogFlex# onReceiveMessage FLEX_PARAMS_KEY_WALOG JSONException:" + e);
                }
            }
        }
    }

}
