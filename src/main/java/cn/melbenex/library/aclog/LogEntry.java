/*
 * Concrete log entry that keeps reserved fields in tags and free parameters in mContentData. It
 * serializes as a JSON object of the tags plus a nested ac_param object. Before commit or upload,
 * appendPublicParams fills in source pages from PageTracker, adds group and order ids when the lt
 * tag is present, and copies the appender's values. Priority is 2 with the lt tag and 1 without.
 * commit caches the entry through the base class, while upload sends it at once through
 * AcLog.reportAsync.
 */
package cn.melbenex.library.aclog;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 日志数据项，用于设置日志内容并提交
 */
@SuppressWarnings("unused")
public class LogEntry extends BaseLogEntry<LogEntry> {

    /**
     * A ConcurrentHashMap, so every value put here must be non-null; that includes the action
     * given to the constructor.
     */
    private ConcurrentHashMap<String, String> tags = new ConcurrentHashMap<>();
    /**
     * Set by addFrom. saveToCache later uses this.from1 to decide which page fills ac_from2.
     */
    private String from1, from2;//来源

    static {
        // Runs once when the class loads and fills the static set shared with BaseLogEntry.
        reservedWords.add(AcLogKeys.ACTION);
        reservedWords.add(AcLogKeys.PARAM);//这个字段需要json序列化
        reservedWords.add(AcLogKeys.CT);
        reservedWords.add(AcLogKeys.LB);
        reservedWords.add(AcLogKeys.COUNT);
        reservedWords.add(AcLogKeys.FROM1);
        reservedWords.add(AcLogKeys.FROM2);
        reservedWords.add(AcLogKeys.TYPE);
        reservedWords.add(AcLogKeys.ITEM);
        reservedWords.add(AcLogKeys.LT);
        reservedWords.add(AcLogKeys.GROUP_ID);
        reservedWords.add(AcLogKeys.ORDER_ID);
    }

    protected LogEntry(AcLog acLog, String actionType) {
        super(acLog);
        putAction(actionType);
    }

    static LogEntry create(AcLog acLog, String actionType) {
        return new LogEntry(acLog, actionType);
    }

    @Override
    public LogEntry add(String key, String value) {
        //不允许通过这个方法设置保留字段
        if (!TextUtils.isEmpty(value) && !isReservedKey(key)) {
            mContentData.put(key, value);
        }
        return this;
    }

    @Override
    public LogEntry add(Map<String, String> map) {
        // Unlike single-key add, reserved keys are routed into tags instead of being refused, so a
        // map can set ac_action. Null values are skipped, but empty strings are kept.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value != null) {
                    if (isReservedKey(key)) {
                        tags.put(key, value);
                    } else {
                        mContentData.put(key, value);
                    }

                }
            }
        }
        return this;
    }

    /**
     * 判断当前 entry 是否设置了 lt 标记
     *
     * @return boolean
     */
    public boolean isLt() {
        return tags.containsKey(AcLogKeys.LT);
    }

    /**
     * 设置 lt 标记
     *
     * @return LogEntry 返回当前 Entry 实例
     */
    public LogEntry addLt() {
        // Only the presence of this tag matters to isLt, getPriority and the group and order ids;
        // its value is "1".
        tags.put(AcLogKeys.LT, AcLogKeys.ONE);
        return this;
    }

    /**
     * 增加 {@link AcLogKeys#CT}
     *
     * @param ct ct 字段值
     */
    public LogEntry addCt(String ct) {
        if (!TextUtils.isEmpty(ct)) {
            tags.put(AcLogKeys.CT, ct);
        }
        return this;
    }

    /**
     * 增加日志行为标识 {@link AcLogKeys#LB}
     *
     * @param lb 行为标识
     */
    public LogEntry addLb(String lb) {
        if (!TextUtils.isEmpty(lb)) {
            tags.put(AcLogKeys.LB, lb);
        }
        return this;
    }

    /**
     * 增加计数 {@link AcLogKeys#COUNT}
     *
     * @param count 计数
     */
    public LogEntry count(int count) {
        // Zero and negative counts are recorded as well.
        tags.put(AcLogKeys.COUNT, Integer.toString(count));
        return this;
    }

    /**
     * 增加动作 {@link AcLogKeys#ACTION}
     *
     * @param action 动作
     */
    private LogEntry putAction(String action) {
        tags.put(AcLogKeys.ACTION, action);
        return this;
    }

    /**
     * 增加动作类别 {@link AcLogKeys#TYPE}
     *
     * @param type 动作类别 本质上是 action 的子类别
     */
    public LogEntry addType(String type) {
        if (!TextUtils.isEmpty(type)) {
            tags.put(AcLogKeys.TYPE, type);
        }
        return this;
    }

    /**
     * 增加产品 ID {@link AcLogKeys#ITEM}
     *
     * @param itemId 产品 ID
     */
    public LogEntry addItem(String itemId) {
        if (!TextUtils.isEmpty(itemId)) {
            tags.put(AcLogKeys.ITEM, itemId);
        }
        return this;
    }

    /**
     * 增加来源字段 {@link AcLogKeys#FROM1}，from1 与 from2 以 '-' 连接
     *
     * @param from1 来源 1
     * @param from2 来源 2
     */
    public LogEntry addFrom(String from1, String from2) {
        this.from1 = from1;
        this.from2 = from2;
        // ("home", "list") gives "home-list", and ("", "list") gives "list". When both are empty
        // the tag is left unset, but the fields are still stored.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(from1)) {
            builder.append(from1);
        }
        if (!TextUtils.isEmpty(from2)) {
            if (builder.length() > 0) {
                builder.append('-');
            }
            builder.append(from2);
        }
        String from = builder.toString();
        if (!TextUtils.isEmpty(from)) {
            tags.put(AcLogKeys.FROM1, from);
        }
        return this;
    }

    /**
     * 从页面记录中读取来源字段
     */
    private void saveToCache() {
        // Takes the first two elements of PageTracker's page list as candidate sources.
        String from1 = null, from2 = null;
        List<String> stack = PageTracker.getInstance().getPages();
        int size = stack.size();
        if (size >= 2) {
            from1 = stack.get(0);
            from2 = stack.get(1);
        } else if (size == 1) {
            from1 = stack.get(0);
        }
        // With an explicit from1, ac_from2 is set to the first page unless that page contains
        // from1, in which case the second page is used. For example, from1 "home" with pages
        // ["home_tab", "detail"] gives "detail". Without it, the pages overwrite any ac_from1 set
        // by addFrom.
        if (this.from1 != null) {
            if (from1 != null) {
                if (!from1.contains(this.from1)) {
                    tags.put(AcLogKeys.FROM2, from1);
                } else if (from2 != null) {
                    tags.put(AcLogKeys.FROM2, from2);
                }
            }
        } else {
            if (from1 != null) {
                tags.put(AcLogKeys.FROM1, from1);
            }
            if (from2 != null) {
                tags.put(AcLogKeys.FROM2, from2);
            }
        }
    }

    /**
     * 立即提交当前的 entry 上传
     */
    public void upload() {
        // Runs the same hooks as commit but bypasses the cache. If AcLog has no executor the entry
        // is dropped.
        beforeCommit();
        mAcLog.reportAsync(this);
    }

    @Override
    protected void appendPublicParams() {
        saveToCache();
        // The group id is AcLog's lastTime and the order id is the current time in milliseconds.
        if (tags.containsKey(AcLogKeys.LT)) {
            tags.put(AcLogKeys.GROUP_ID, String.valueOf(mAcLog.getLastTime()));
            tags.put(AcLogKeys.ORDER_ID, String.valueOf(System.currentTimeMillis()));
        }
        IAcLogAppender appender = mAcLog.getAppender();
        if (appender != null) {
            String[] keySets = appender.appenderKeySets();
            if (keySets != null && keySets.length > 0) {
                for (String key : keySets) {
                    // Empty appender values are skipped. Non-empty ones overwrite existing tags,
                    // reserved ones included.
                    if (!TextUtils.isEmpty(appender.getAppenderValue(key))) {
                        tags.put(key, appender.getAppenderValue(key));
                    }
                }
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("aclog#body#commit#" + toString());
        }
    }
    public String getParamString() {
        // Returns "" when there are no parameters, so toString omits ac_param.
        return mContentData.size() > 0 ? getParamJSONObject().toString() : "";
    }

    public JSONObject getParamJSONObject() {
        return toJson(mContentData);
    }

    @Override
    public String toString() {
        // Each pair is written as key=value followed by a backtick. The order follows the map's
        // iteration order.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : tags.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("`");
        }
        if (mContentData.size() > 0) {
            builder.append(AcLogKeys.PARAM).append("=").append(getParamString()).append("`");
        }
        return builder.toString();
    }

    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {
            // ac_param is always present, as an empty object when there are no parameters. If
            // building fails, an empty object is returned and buildUploadContent yields "{}",
            // which is non-empty, so LogCache still stores it.
            json = toJson(tags).put(AcLogKeys.PARAM, getParamJSONObject());
        } catch (Exception e) {
            LOG.error(e);
            json = new JSONObject();
        }
        return json;
    }

    private JSONObject toJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> elem : map.entrySet()) {
                json.put(elem.getKey(), elem.getValue());
            }
        } catch (Throwable throwable) {
            LOG.error(throwable);
        }
        return json;
    }

    @Override
    protected int getPriority() {
        // Priority 2 with the lt tag, otherwise 1.
        return isLt() ? 2 : 1;
    }

    @Override
    protected String buildUploadContent() {
        return toJsonObject().toString();
    }
}
