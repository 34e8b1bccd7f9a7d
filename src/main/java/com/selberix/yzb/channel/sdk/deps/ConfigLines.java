package com.selberix.yzb.channel.sdk.deps;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reads the first line of an assets/UCGameConfig*.ini entry ("key=value" in the stored encoding)
 * and gives the value back in the stored encoding (see {@link ValueEncoder}).
 */
public class ConfigLines {

    public static String parseLine(String line) {
        return new String(Base64.decode(line.trim(), Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public static String parseValue(String value) {
        return ValueEncoder.encode(value);
    }
}
