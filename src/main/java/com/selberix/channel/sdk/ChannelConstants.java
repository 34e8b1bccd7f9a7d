/*
 * Shared string constants: a type key, a key-value separator, a line separator, a version tag, an
 * encryption-type key and the UTF-8 charset name.
 */
package com.selberix.channel.sdk;

public class ChannelConstants {
    public static final String TYPE_KEY = "c";

    public static final String KEY_VALUE_SEPARATOR = "!!=";

    public static final String LINE_SEPARATOR = "\n";

    public static final String VERSION_2 = "2";

    public static final String ENCRYPT_TYPE_KEY = "encryptType";

    public static final String CHARSET = "UTF-8";


}
