/*
 * Mutable state that one ChannelProcessor hands to each of its checkers, readers and writers:
 * which signature schemes to verify, the located v2 signing block and a running trace.
 * ChannelProcessor overwrites both verified flags from its own enabled flags at the start of every
 * check, so values set here beforehand do not survive a check.
 */
package com.selberix.channel.sdk;

import com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier;

public class ChannelContext2 {
    private ApkSignatureSchemeV2Verifier.SigningBlock signingBlock;
    private boolean verifiedV1 = false;
    private boolean verifiedV2 = false;
    /**
     * Public and appended to by ChannelProcessor on every check, read and write; nothing in the
     * shown code clears it, so a processor that is used again keeps the messages of earlier runs.
     */
    public StringBuilder trace = new StringBuilder();

    public boolean isVerifiedV1() {
        return verifiedV1;
    }

    public void setVerifiedV1(boolean verifiedV1) {
        this.verifiedV1 = verifiedV1;
    }

    public boolean isVerifiedV2() {
        return verifiedV2;
    }

    public void setVerifiedV2(boolean verifiedV2) {
        this.verifiedV2 = verifiedV2;
    }

    public ApkSignatureSchemeV2Verifier.SigningBlock getSigningBlock() {
        return signingBlock;
    }

    public void setSigningBlock(ApkSignatureSchemeV2Verifier.SigningBlock signingBlock) {
        this.signingBlock = signingBlock;
    }

    public StringBuilder getTrace() {
        return trace;
    }

    public void setTrace(StringBuilder trace) {
        this.trace = trace;
    }
}
