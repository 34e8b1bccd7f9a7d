/*
 * Looks for an APK signing block with ApkSignatureSchemeV2Verifier and records whatever it found
 * on the context before running any test. Flags on the context switch on the optional steps:
 * isVerifiedV1 requires a full verify, and isVerifiedV2 marks files with more than one pair as
 * already written. Exceptions are turned into error results instead of propagating.
 */
package com.selberix.yzb.channel.sdk.resource.check;

import com.selberix.channel.sdk.ChannelContext2;
import com.selberix.channel.sdk.ChannelResult;
import com.selberix.channel.sdk.Checker;
import com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.Map;

@SuppressWarnings({"Duplicates"})
public class SignatureBlockChecker implements Checker {

    @Override
    public ChannelResult check(String filePath,
                               ChannelContext2 context) {
        context.getTrace().append("-> check sig block ->");
        ChannelResult result = new ChannelResult();

        try {
            ApkSignatureSchemeV2Verifier.SigningBlock signingBlock = ApkSignatureSchemeV2Verifier.findSigningBlock(filePath);
            // Stored even when null, so the context reflects this lookup whatever the outcome.
            context.setSigningBlock(signingBlock);
            // Checks run in this order and the first match decides the result. A null block gives
            // -5, a null getBlock() gives notChecked, and a null getPairs() gives formatIncorrect.
            if (signingBlock == null) {
                result = new ChannelResult(-5, "not has sig block!");
            } else if (signingBlock.getBlock() == null) {
                result = ChannelResult.notChecked(filePath);
            } else {
                Map<Integer, ByteBuffer> contents = signingBlock.getPairs();
                if (contents == null) {
                    result = ChannelResult.formatIncorrect(filePath);
                } else if (context.isVerifiedV1() && ApkSignatureSchemeV2Verifier.verify(filePath).length <= 0) {
                    result = new ChannelResult(-6, "verify invalid");
                } else if (context.isVerifiedV2() && contents.size() > 1) {
                    result = ChannelResult.alreadyWritten(filePath);
                    result.getDetail().setPassed(true);
                } else {
                    result.getDetail().setPassed(true);
                }
            }
        } catch (FileNotFoundException e) {
            result = ChannelResult.fileNotFound(filePath, e);
        } catch (SecurityException e) {
            result = ChannelResult.fileNotAccessible(filePath, e);
        } catch (Exception e) {
            result = ChannelResult.unknownError(filePath, e);
        }
        return result;
    }
}
