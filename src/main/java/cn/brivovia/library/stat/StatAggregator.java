/*
 * Base class that gathers stats under string keys in six maps, split into committed (strings,
 * longs, averaged durations and min/max ranges) and pending (strings and longs). Setters fill
 * them, and snapshot turns the chosen group into a flat string map and clears what it read. Every
 * public method is synchronized on the instance, so setters and snapshot do not interleave.
 */
package cn.brivovia.library.stat;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class StatAggregator {

    /**
     * Committed values, emptied by the committed and all modes of snapshot.
     */
    private Map<String, String> stringValues = new HashMap<String, String>();
    private Map<String, Long> longValues = new HashMap<String, Long>();
    private Map<String, Duration> durations = new HashMap<String, Duration>();
    private Map<String, Range> ranges = new HashMap<String, Range>();
    
    /**
     * Pending values, emptied by the pending and all modes.
     */
    private Map<String, String> pendingStrings = new HashMap<String, String>();
    private Map<String, Long> pendingLongs = new HashMap<String, Long>();

    /**
     * 每个统计表允许的键数上限
     */
    private static final int maxKeys = 100;
    private final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    
    /**
     * 按模式取出统计数据，并清空已取出的缓存
     */
    public synchronized Map<String, String> snapshot(int snapshotMode) {

        Map<String, String> report = new HashMap<String, String>();
        // Pending longs are read only when there is at least one pending string, so longs with no
        // string stay cached.
        if (snapshotMode == AbstractStat.DumpMode.modePending) {
            // Add pending string
            if (!pendingStrings.isEmpty()) {
                report.putAll(pendingStrings);

                for (Map.Entry<String, Long> entry : pendingLongs.entrySet()) {
                    report.put(entry.getKey(), String.valueOf(entry.getValue()));
                }

                pendingStrings.clear();
                pendingLongs.clear();
            }
        } else if (snapshotMode == AbstractStat.DumpMode.modeCommitted) {

            report.putAll(stringValues);

            for (Map.Entry<String, Long> entry : longValues.entrySet()) {
                report.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            // Each duration is reported under its own key as its average, formatted with up to two
            // decimals.
            for (Map.Entry<String, Duration> entry : durations.entrySet()) {
                Duration duration = entry.getValue();
                report.put(entry.getKey(), decimalFormat.format(duration.average()));
            }

            // Each range becomes four keys: samples 10, 20 and 30 under "UsedMem" give
            // UsedMemCount=3, UsedMemMax=30, UsedMemMin=10 and UsedMemAvg=20.
            for (Map.Entry<String, Range> entry : ranges.entrySet()) {
                Range range = entry.getValue();
                report.put(entry.getKey() + "Count", String.valueOf(range.count));
                report.put(entry.getKey() + "Max", String.valueOf(range.max));
                report.put(entry.getKey() + "Min", String.valueOf(range.min));
                report.put(entry.getKey() + "Avg", decimalFormat.format(range.average()));
            }
            
            stringValues.clear();
            longValues.clear();
            durations.clear();
            ranges.clear();

        } else if (snapshotMode == AbstractStat.DumpMode.modeAll) {

            report.putAll(pendingStrings);

            for (Map.Entry<String, Long> entry : pendingLongs.entrySet()) {
                report.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            // Committed values are added after the pending ones, so on a shared key the committed
            // value replaces the pending one.
            report.putAll(stringValues);
            
            for (Map.Entry<String, Long> entry : longValues.entrySet()) {
                report.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            for (Map.Entry<String, Duration> entry : durations.entrySet()) {
                Duration duration = entry.getValue();
                report.put(entry.getKey(), decimalFormat.format(duration.average()));
            }

            for (Map.Entry<String, Range> entry : ranges.entrySet()) {
                Range range = entry.getValue();
                report.put(entry.getKey() + "Count", String.valueOf(range.count));
                report.put(entry.getKey() + "Max", String.valueOf(range.max));
                report.put(entry.getKey() + "Min", String.valueOf(range.min));
                report.put(entry.getKey() + "Avg", decimalFormat.format(range.average()));
            }
            
            pendingStrings.clear();
            pendingLongs.clear();
            stringValues.clear();
            longValues.clear();
            durations.clear();
            ranges.clear();
        }

        return report;
    }
    
    public synchronized void setString(String key, String value) {

        if (key != null && value != null && stringValues.size() <= maxKeys) {
            stringValues.put(key, value);
        }
    }

    public synchronized void setLong(String key, long value) {

        putLong(key, value, false);
    }

    /**
     * With accumulated set, the value is added to any stored one (5 then 3 gives 8); a key with no
     * stored value, or accumulated false, simply stores the value.
     */
    public synchronized void putLong(String key, long value, boolean accumulated) {

        if (key != null && longValues.size() <= maxKeys) {

            if (accumulated) {
                Long last = longValues.get(key);
                if (last != null) {
                    longValues.put(key, last + value);
                    
                    return;
                }
            }

            longValues.put(key, value);
        }
    }

    /**
     * With first set, any earlier samples for the key are dropped and the average starts again
     * from this value.
     */
    public synchronized void recordDuration(String key, long value, boolean first) {
        if (key != null && durations.size() <= maxKeys) {
            if (first) {
                durations.put(key, new Duration(value, 1));
            } else {
                Duration duration = durations.get(key);
                if (duration != null) {
                    duration.count++;
                    duration.total += value;
                } else {
                    durations.put(key, new Duration(value, 1));
                }
            }
        }
    }

    public synchronized void setPendingString(String key, String value) {
        if (key != null && value != null && pendingStrings.size() <= maxKeys) {
            pendingStrings.put(key, value);
        }
    }

    public synchronized void setPendingLong(String key, long value) {

        putPendingLong(key, value, false);
    }

    /**
     * Same summing rule as putLong, applied to the pending longs.
     */
    public synchronized void putPendingLong(String key, long value, boolean sum) {

        if (key != null && pendingLongs.size() <= maxKeys) {

            if (sum) {
                Long last = pendingLongs.get(key);
                if (last != null) {
                    pendingLongs.put(key, last + value);
                    return;
                }
            }

            pendingLongs.put(key, value);
        }
    }

    /**
     * With first set, or for a new key, the range restarts with this value as total, max and min
     * and a count of 1.
     */
    public synchronized void recordRange(String key, long value, boolean first) {

        if (key != null && ranges.size() <= maxKeys) {
            if (first) {
                ranges.put(key, new Range(value, value, value, 1));
            } else {
                Range range = ranges.get(key);
                if (range != null) {
                    range.count++;
                    range.max = Math.max(range.max, value);
                    range.min = Math.min(range.min, value);
                    range.total += value;
                } else {
                    ranges.put(key, new Range(value, value, value, 1));
                }
            }
        }
    }

    private static class Duration {

        public long total = 0;
        public int count = 0;

        Duration(long total, int count) {
            this.total = total;
            this.count = count;
        }

        /**
         * Returns -1 when count is 0, though the setters always create entries with a count of 1.
         */
        public double average() {
            return count > 0 ? (double) total / (double) count : -1;
        }
    }

    private static class Range {

        public long total = 0;
        public long max = 0;
        public long min = 0;
        public int count = 0;

        Range() {
        }

        Range(long total, long max, long min, int count) {
            this.total = total;
            this.max = max;
            this.min = min;
            this.count = count;
        }

        public double average() {
            return count > 0 ? (double) total / (double) count : -1;
        }
    }
}
