package cn.melbenex.sdk.device.info;

import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.melbenex.sdk.utils.JsonUtils;
import cn.melbenex.sdk.utils.prefs.PrefsUtil;

/**
 * Writes the current counter map to preferences under the stats' day key.
 */
class StatsFlushTask extends NGRunnable
{

    final RequestStats stats;

    StatsFlushTask(RequestStats stats, NGRunnableEnum type, NGRunnablePriority runnablePriority)
    {
        super(type, runnablePriority);
        this.stats = stats;
    }

    @Override
    public void run()
    {
        // Serializes the live map when the task runs, so later increments may already be included.
        String dataStats = JsonUtils.getGson().toJson(stats.counters);
        PrefsUtil.CacheStore.putString(stats.dateKey, dataStats);
    }

}
