/*
 * Converts between a string map and bytes in a line-based text format: UTF-8, one pair per line,
 * key and value joined by "!!=". parse and transfer round-trip keys and values that contain
 * neither "\n" nor "!!=".
 */
package cn.dallevan.gpms.sdk.resource.message;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * key-value 格式消息解析器
 */
public class KVMessageTransfer implements MessageTransfer {

    @Override
    public  Map<String, String> parse(byte[] source) {
        Map<String, String> result = null;
        // Null or empty input returns null, not an empty map.
        if (source != null && source.length > 0) {
            try {
                result = new HashMap<String, String>();
                String str = new String(source, "UTF-8");
                String[] metas = str.split("\n");
                for (String meta : metas) {
                    // Only lines that split into exactly two parts are kept; "a!!=b!!=c" gives
                    // three and is skipped, and "a!!=" gives just ["a"] because split drops
                    // trailing empty strings.
                    String[] mate = meta.split("!!=");
                    if (mate != null && mate.length == 2) {
                        // A repeated key keeps the value from its last line.
                        result.put(mate[0], mate[1]);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                result = null;
            }
        }
        return result;
    }

    @Override
    public  byte[] transfer(Map<String, String> map) {
        byte[] result = null;
        // A null or empty map yields null rather than an empty array.
        if (map != null && !map.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.append(entry.getKey()).append("!!=").append(entry.getValue());
                // The newline goes only between entries, so two entries give "k1!!=v1\nk2!!=v2",
                // ordered by the map's iteration.
                if (i != map.size() - 1) {
                    builder.append("\n");
                }
                i++;
            }
            try {
                result = builder.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                result = null;
            }
        }
        return result;
    }
}
