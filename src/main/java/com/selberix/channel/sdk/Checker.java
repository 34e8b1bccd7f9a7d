/*
 * Contract for one validation step before reading or writing.
 */
package com.selberix.channel.sdk;

/**
 * checker
 */
public interface Checker {
    ChannelResult check(String apkFilePath, ChannelContext2 context);
}
