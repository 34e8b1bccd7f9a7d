/*
 * Appender that adds no extra keys: it returns an empty key set, returns null for any key and
 * ignores the context.
 */
package cn.melbenex.sdk.aclog;

import android.content.Context;

import cn.melbenex.library.aclog.IAcLogAppender;

public class NoopAppender implements IAcLogAppender {

    public NoopAppender(Context context) {
    }

    @Override
    public String[] appenderKeySets() {
        return new String[0];
    }

    @Override
    public String getAppenderValue(String key) {
        return null;
    }
}
