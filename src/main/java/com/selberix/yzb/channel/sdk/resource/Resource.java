package com.selberix.yzb.channel.sdk.resource;

/**
 * Where a channel is kept: v1 in the ZIP comment or a config entry, v2 in the APK Signing Block.
 */
public enum Resource {
    v1, v2
}
