/*
 * Static entry points that combine the registry's v1 and v2 processors for reading, writing and
 * checking an APK's channel data. Reads try v2, then v1, then a comment reader. Writes try v2 and
 * fall back to v1 only when the v2 check did not pass. checkChannel runs both checks and merges
 * their outcomes into one result.
 */
package com.selberix.channel.sdk;

import com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import com.selberix.yzb.channel.sdk.resource.ChannelRegistry;
import com.selberix.yzb.channel.sdk.resource.Resource;
import com.selberix.yzb.channel.sdk.resource.read.CommentReader;

import java.io.RandomAccessFile;
import java.util.Map;

/**
 * channel process helper, shield the complex of the process
 */
public class ChannelHelper {
    /**
     * Opens the file read-only and returns the limit of the signing block's buffer, or 0 when no
     * block is found; I/O and parse exceptions propagate to the caller.
     */
    public static int getV2BlockSize(String file) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            ApkSignatureSchemeV2Verifier.SigningBlock block = ApkSignatureSchemeV2Verifier.findSigningBlock(raf);
            return block != null ? block.getBlock().limit() : 0;
        }
    }
    /**
     * read channel from apk
     */
    public static ChannelResult readChannel(String file) {
        // Tries v2, then v1, then CommentReader with a fresh context. Each fallback runs only if
        // the previous one failed or left values null; an empty map counts as found.
        ChannelResult result = ChannelRegistry.configFor(Resource.v2).read(file);
        if (!result.isSuccess() || null == result.getDetail().getValues()) {
            result = ChannelRegistry.configFor(Resource.v1).read(file);
        }
        if (!result.isSuccess() || null == result.getDetail().getValues()) {
            // The last fallback uses a new context, so it sees none of the flags or trace that the
            // registry processors built up.
            result = new CommentReader().doRead(file, new ChannelContext2());
        }
        return result;
    }

    /**
     * write via v2, falling back to v1
     */
    public static ChannelResult writeChannel(String file, byte[] data, Map<String, String> extra) {
        ChannelResult result;
        ChannelProcessor process = ChannelRegistry.configFor(Resource.v2);
        // Only the v2 flag is set here, so the v2 processor's context asks for v2 verification
        // with v1 left at whatever was set on this processor before.
        process.setV2Enabled(true);
        if (null != data && data.length > 0) {
            result = process.write(file, data, extra);
            // isV2Written turns true as soon as the v2 check passes, before any writer runs, so a
            // v2 writer failure after a passed check is returned as is with no v1 attempt.
            if (!process.isV2Written()) {
                result = ChannelRegistry.configFor(Resource.v1).write(file, data, extra);
            }
        } else
            result = ChannelResult.invalidMessage(file);

        return result;
    }

    /**
     * write via v2, falling back to v1
     */
    public static ChannelResult writeChannelWithoutExtras(String file, byte[] data) {
        ChannelResult result;
        ChannelProcessor process = ChannelRegistry.configFor(Resource.v2);
        process.setV2Enabled(true);
        // No data check here, unlike writeChannel: null or empty data goes straight to the
        // writers, and extra is always null.
        result = process.write(file, data, null);
        if (!process.isV2Written()) {
            result = ChannelRegistry.configFor(Resource.v1).write(file, data, null);
        }
        return result;
    }

    /**
     * check channel
     */
    public static ChannelResult checkChannel(String file) {
        ChannelResult v1Result;
        ChannelResult v2Result;
        // A default result, so its code is 0 and its message is "success" whatever the checks
        // found; callers must read the per-scheme flags and codes in the detail.
        ChannelResult finalResult = new ChannelResult();
        v1Result = ChannelRegistry.configFor(Resource.v1).check(file);
        ChannelProcessor v2Process = ChannelRegistry.configFor(Resource.v2);
        // Both flags go into the v2 processor's context before its check; the v1 processor keeps
        // its flags as they stand.
        v2Process.setV1Enabled(true);
        v2Process.setV2Enabled(true);
        v2Result = v2Process.check(file);
        finalResult.getDetail().setV1Passed(v1Result.getDetail().isPassed());
        finalResult.getDetail().setV2Passed(v2Result.getDetail().isPassed());
        finalResult.getDetail().setV1Code(v1Result.getCode());
        finalResult.getDetail().setV2Code(v2Result.getCode());
        // v1 trace first, then v2; both are non-null because check always sets a trace before
        // returning.
        finalResult.setTrace(v1Result.getTrace() + v2Result.getTrace());
        return finalResult;
    }
}
