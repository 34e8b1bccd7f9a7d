package com.brinovio.common.util.io;

import java.nio.charset.Charset;

// A null charset or name stands for the platform default, as FileUtils' writers treat it.
public final class CharsetUtils {
    private CharsetUtils() {
    }

    public static Charset toCharset(String charsetName) {
        return charsetName == null ? Charset.defaultCharset() : Charset.forName(charsetName);
    }

    public static String toCharsetName(Charset charset) {
        return charset == null ? Charset.defaultCharset().name() : charset.name();
    }
}
