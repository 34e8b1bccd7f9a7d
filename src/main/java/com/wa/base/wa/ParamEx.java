package com.wa.base.wa;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parameter text ("k=v`k=v", or a key) whose "${name}" parts are resolved from a field map.
 */
public class ParamEx {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

    private final String text;

    private ParamEx(String text) {
        this.text = text;
    }

    public static ParamEx of(String text) {
        return new ParamEx(text);
    }

    /** Unknown names resolve to "". */
    public ParamEx resolve(Map<String, String> values) {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer resolved = new StringBuffer();
        while (matcher.find()) {
            String value = values.get(matcher.group(1));
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(value != null ? value : ""));
        }
        matcher.appendTail(resolved);
        return new ParamEx(resolved.toString());
    }

    public String build() {
        return text;
    }
}
