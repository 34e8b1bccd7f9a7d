package cn.melbenex.sdk.aclog;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type of one stored log entry: a JSON object of strings.
 */
final class MapTypeToken extends TypeToken<Map<String, String>> {

    MapTypeToken(AcLogReporter reporter) {
    }
}
