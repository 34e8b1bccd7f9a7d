/*
 * Runs one configured pipeline of checkers, readers and writers against an APK path, with every
 * step sharing one ChannelContext2. check runs the checkers in order and stops at the first one
 * that fails or does not pass. read and write call check first and go on only when it passed. Each
 * step's message is appended to the shared trace, and the full trace is copied into the returned
 * result.
 */
package com.selberix.channel.sdk;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * channel processor
 */
public class ChannelProcessor {
    /**
     * logic
     */
    private List<ChannelWriter> writers = new LinkedList<ChannelWriter>();
    /**
     * Replaceable through the setters; the lists are used as given, not copied.
     */
    private List<ChannelReader> readers = new LinkedList<ChannelReader>();
    private List<Checker> checkers = new LinkedList<Checker>();
    /**
     * status
     */
    private boolean v1Enabled;
    private boolean v2Enabled;
    private boolean readSucceeded;
    private boolean v2Written;

    /**
     * One context per processor, reused across calls, so its signing block and trace carry over
     * from one call to the next.
     */
    private ChannelContext2 context = new ChannelContext2();

    public void setWriters(List<ChannelWriter> writers) {
        this.writers = writers;
    }

    public void setReaders(List<ChannelReader> readers) {
        this.readers = readers;
    }

    public void setCheckers(List<Checker> checkers) {
        this.checkers = checkers;
    }

    /**
     * With no checkers the result stays a default one: code 0 but passed false, so read and write
     * then do nothing and return it.
     */
    public ChannelResult check(String apkFilePath) {
        context.setVerifiedV1(v1Enabled);
        context.setVerifiedV2(v2Enabled);
        ChannelResult result = new ChannelResult();
        if (!checkers.isEmpty()) {
            for (Checker checker : checkers) {
                result = checker.check(apkFilePath, context);
                context.getTrace().append(result.getMessage());
                // A checker that returns success but passed false also ends the chain, and its
                // result becomes the one returned.
                if (!result.isSuccess() || !result.getDetail().isPassed()) {
                    break;
                }
            }
        }
        // The whole accumulated trace is copied, including text from any earlier calls on this
        // processor.
        result.setTrace(context.getTrace().toString());
        return result;
    }

    public ChannelResult read(String apkFilePath)  {
        ChannelResult result = check(apkFilePath);
        if (result.isSuccess() && result.getDetail().isPassed() && !readers.isEmpty()) {
            // Set once the check passes and readers exist, before any reader runs, so it does not
            // show that a reader found values.
            readSucceeded = true;
            Iterator<ChannelReader> iterator = readers.iterator();
            while (iterator.hasNext()) {
                result = iterator.next().doRead(apkFilePath, context);
                context.getTrace().append(result.getMessage());
                /* if the reader read succeeded, then return immediately */
                if (result.isSuccess() && result.getDetail().getValues() != null && !result.getDetail().getValues().isEmpty()) {
                    break;
                }
            }

        }
        result.setTrace(context.getTrace().toString());
        return result;
    }

    public ChannelResult write(String apkFilePath, byte[] writeBytes, Map<String, String> extra) {
        ChannelResult result = check(apkFilePath);
        // The check's success code is not tested before the flag is set, only the passed flag.
        if (result.getDetail().isPassed()) {
            // Set before the writers run, so it means the check passed, not that a write happened;
            // ChannelHelper relies on this to decide on a v1 fallback.
            v2Written = true;
            if (!writers.isEmpty() && result.isSuccess()) {
                Iterator<ChannelWriter> iterator = writers.iterator();
                while (iterator.hasNext()) {
                    // Every writer gets the same context, including any signing block a checker
                    // stored in it.
                    result = iterator.next().doWrite(apkFilePath, writeBytes, extra, context);
                    context.getTrace().append(result.getMessage());
                    /**
                     * only one
                     */
                    if (result.isSuccess()) {
                        // The first successful writer wins; on failure the next one is tried, and
                        // if all fail the last writer's result is returned.
                        break;
                    }
                }
            }
        }
        result.setTrace(context.getTrace().toString());
        return result;
    }

    public void setV1Enabled(boolean v1Enabled) {
        this.v1Enabled = v1Enabled;
    }

    public boolean isReadSucceeded() {
        return readSucceeded;
    }

    public boolean isV2Written() {
        return v2Written;
    }

    public void setV2Enabled(boolean v2Enabled) {
        this.v2Enabled = v2Enabled;
    }

    public boolean isV2Enabled() {
        return v2Enabled;
    }
}
