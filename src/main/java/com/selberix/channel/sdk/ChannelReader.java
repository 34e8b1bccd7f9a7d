/*
 * Contract for reading channel values from an APK with shared context.
 */
package com.selberix.channel.sdk;

/**
 * 读渠道
 */
public interface ChannelReader {
    ChannelResult doRead(String apkFilePath, ChannelContext2 context);
}
