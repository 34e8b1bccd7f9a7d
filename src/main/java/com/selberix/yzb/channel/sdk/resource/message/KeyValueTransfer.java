/*
 * Converts between a string map and UTF-8 text that holds one "key!!=value" pair per line.
 * transfer builds that text and parse reads it back, so both must agree on the "!!=" separator and
 * the newline. A map sent through transfer and then parse comes back with the same pairs only if
 * no key or value holds "!!=" or a newline and no value is empty.
 */
package com.selberix.yzb.channel.sdk.resource.message;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class KeyValueTransfer implements MessageTransfer {
    @Override
    public Map<String, String> parse(byte[] packedData) {
        // Null or empty input returns null rather than an empty map. An encoding failure also
        // yields null.
        Map<String, String> appInfo = null;
        if (packedData != null && packedData.length > 0) {
            appInfo = new HashMap<String, String>();
            try {
                String str = new String(packedData, "UTF-8");
                String[] kvs = str.split("\n");
                for (String str1 : kvs) {
                    // "a!!=1" splits into two parts and is kept. "a!!=" gives one part, because
                    // split drops trailing empty strings, and "a!!=b!!=c" gives three, so both of
                    // those lines are skipped. A repeated key keeps the value from its last line.
                    String[] kvArr = str1.split("!!=");
                    if (kvArr != null && kvArr.length == 2) {
                        appInfo.put(kvArr[0], kvArr[1]);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                appInfo = null;
            }
        }
        return appInfo;
    }

    @Override
    public byte[] transfer(Map<String, String> appInfo) {
        byte[] packedData = null;
        if (appInfo != null && !appInfo.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            Set<Map.Entry<String, String>> entrySet = appInfo.entrySet();
            Iterator<Map.Entry<String, String>> iter = entrySet.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                builder.append(entry.getKey() + "!!=" + entry.getValue());
                // A newline follows every entry except the last, so {a=1, b=2} becomes
                // "a!!=1\nb!!=2", in the map's iteration order.
                if (i != appInfo.size() - 1) {
                    builder.append("\n");
                }
                i++;
            }
            try {
                packedData = builder.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                packedData = null;
            }
        }
        return packedData;
    }
}
