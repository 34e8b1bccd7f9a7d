/*
 * Gathers event pairs for WaSender by replacing the ParamEx after each addition, so the field
 * always holds the latest text. The factories add the action and the optional category first, and
 * later addParam calls append after them.
 */
package cn.brivovia.library.stat.wa;

import cn.dallevan.base.utils.StringUtil;

/**
 * Same as WaEventBuilder but builds a com.wa.base.wa.ParamEx text ("k=v`k=v"), which
 * sendSimpleEvent and sendEventWithCode take.
 */
public class WaEventBuilderCompat {

    private com.wa.base.wa.ParamEx waEntry;

    public static WaEventBuilderCompat createEvent(String action) {
        WaEventBuilderCompat builder = new WaEventBuilderCompat();
        builder.addParam("ev_ac", action);
        return builder;
    }

    public static WaEventBuilderCompat createEventWithCategory(String action, String category) {
        WaEventBuilderCompat builder = new WaEventBuilderCompat();
        builder.addParam("ev_ac", action);
        builder.addParam("ev_ct", category);
        return builder;
    }

    private WaEventBuilderCompat() {
        waEntry = com.wa.base.wa.ParamEx.of("");
    }

    /**
     * Values are cleaned as in WaEventBuilder, which matters here because backtick and equals
     * delimit the text: a value "x=y" kept whole would read as an extra pair. Each call appends
     * "`key=value" to the text from build(), and an empty value adds nothing.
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
            waEntry = com.wa.base.wa.ParamEx.of(waEntry.build() + "`" + key + "=" + value);
        }
    }

    public com.wa.base.wa.ParamEx getWaEntry() {
        return waEntry;
    }

}
