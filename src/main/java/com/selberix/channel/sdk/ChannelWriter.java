/*
 * Contract for writing channel data and extras into an APK.
 */
package com.selberix.channel.sdk;

import java.util.Map;

/**
 * write channel
 */
public interface ChannelWriter {
    ChannelResult doWrite(String apkFilePath, byte[] data, Map<String, String> extra, ChannelContext2 context);
}
