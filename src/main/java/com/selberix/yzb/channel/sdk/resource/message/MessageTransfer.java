package com.selberix.yzb.channel.sdk.resource.message;

import java.util.Map;

/**
 * Packs key-value pairs into the bytes stored in a channel block, and back.
 */
public interface MessageTransfer {

    Map<String, String> parse(byte[] packedData);

    byte[] transfer(Map<String, String> appInfo);
}
