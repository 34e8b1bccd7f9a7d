package cn.dallevan.log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.config.ConfigObj;

/**
 * App config entry "statConfig": the log scheduler's intervals in seconds (StatLogger.updateConfig).
 * The defaults are StatLogger's own.
 */
@ConfigObj("statConfig")
public class StatConfig {

    @Expose
    @SerializedName("logFlushInterval")
    private int logFlushInterval = 10;

    @Expose
    @SerializedName("highPriorityInterval")
    private int highPriorityInterval = 30;

    @Expose
    @SerializedName("lowPriorityInterval")
    private int lowPriorityInterval = 120;

    public int getLogFlushInterval() {
        return logFlushInterval;
    }

    public int getHighPriorityInterval() {
        return highPriorityInterval;
    }

    public int getLowPriorityInterval() {
        return lowPriorityInterval;
    }
}
