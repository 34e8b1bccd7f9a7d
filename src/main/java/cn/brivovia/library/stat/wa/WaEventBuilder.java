/*
 * Builds the parameter set of one stat event for WaSender. The factories seed the action under
 * "ev_ac" and, optionally, the category under "ev_ct", callers add more pairs, and getWaItem hands
 * the filled ParamBuilder to the send methods.
 */
package cn.brivovia.library.stat.wa;

import cn.dallevan.base.utils.StringUtil;

import com.wa.base.wa.ParamBuilder;

public class WaEventBuilder {

    private ParamBuilder waEntry;

    public static WaEventBuilder createEvent(String action) {
        WaEventBuilder builder = new WaEventBuilder();
        builder.addParam("ev_ac", action);
        return builder;
    }

    public static WaEventBuilder createEventWithCategory(String action, String category) {
        WaEventBuilder builder = new WaEventBuilder();
        builder.addParam("ev_ac", action);
        builder.addParam("ev_ct", category);
        return builder;
    }

    private WaEventBuilder() {
        waEntry = ParamBuilder.create();
    }

    /**
     * Empty values are dropped without a put. Newline, backtick, equals, space and carriage return
     * are removed from the value but not from the key, so "a b=c" is stored as "abc".
     */
    public void addParam(String key, String value) {
        if (!StringUtil.isEmpty(value)) {

            if (-1 != value.indexOf('\n')) {
                value = value.replace("\n", "");
            }

            if (-1 != value.indexOf('`')) {
                value = value.replace("`", "");
            }

            if (-1 != value.indexOf('=')) {
                value = value.replace("=", "");
            }

            if (-1 != value.indexOf(' ')) {
                value = value.replace(" ", "");
            }

            if (-1 != value.indexOf('\r')) {
                value = value.replace("\r", "");
            }

            waEntry.put(key, value);
        }
    }

    public ParamBuilder getWaItem(){
        return waEntry;
    }

}
