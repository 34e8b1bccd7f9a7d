package cn.brivovia.library.stat.wa;

import cn.dallevan.base.utils.StringUtil;

/**
 * Same as WaEventBuilder but fills a com.wa.base.wa.f item, which sendSimpleEvent and
 * sendEventWithCode take.
 */
public class WaEventBuilderCompat {

    private com.wa.base.wa.f waEntry;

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
        waEntry = com.wa.base.wa.f.a();
    }

    public void addParam(String key, String value) {
        // Empty values add nothing.
        if (!StringUtil.isEmpty(value)) {
            // Strips the same five characters as WaEventBuilder, e.g. "x`y\r\n" becomes "xy".
            // Change both builders together.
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
            waEntry.a(key, value);
        }
    }

    public com.wa.base.wa.f getWaEntry() {
        return waEntry;
    }

}
