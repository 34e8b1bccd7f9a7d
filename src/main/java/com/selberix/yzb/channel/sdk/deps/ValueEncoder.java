package com.selberix.yzb.channel.sdk.deps;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes a channel value as it is stored. The cipher key of the in-house encoding is blank in
 * this code (as in the twin cn.dallevan.gpms.sdk.deps.M9security), so only the Base64 layer is
 * applied.
 */
public class ValueEncoder {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
