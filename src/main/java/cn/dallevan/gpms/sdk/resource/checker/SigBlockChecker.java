/*
 * Checks that the file has a V2 signing block in a usable format and stores the parsed signature
 * info on the channel context for later steps. Depending on context flags it also verifies the
 * signature and treats a block with more than one entry as already written. Each outcome maps to
 * its own Result, with failures turned into not-found, no-access or unknown results.
 */
package cn.dallevan.gpms.sdk.resource.checker;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 判断文件是否存在 V2 Sig Block
 */
public class SigBlockChecker implements Checker {

    @Override
    public Result check(String uri, ChannelContext channelContext) {
        channelContext.getTrace().append("-> check sig block ->");
        Result result = new Result();
        try {
            ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo = ApkSignatureSchemeV2Verifier.checkSignature(uri);
            // Stored before any test, even when null, so SigBlockReader, which takes the info from
            // the context instead of reopening the file, sees the outcome of this check.
            channelContext.setSignatureInfo(signatureInfo);
            // Error code -5 means no signature info could be found at all.
            if (signatureInfo == null) {
                result = new Result(-5, "not has sig block!");
            } else {
                if (signatureInfo.getSignatureBlock() == null) {
                    result = Result.notCheck(uri);
                } else {
                    // Entries of the V2 block keyed by integer ID; null means the block could not
                    // be split into that map.
                    Map<Integer,ByteBuffer> signatureBlock = signatureInfo.getApkSignatureSchemeV2Block();
                    if(signatureBlock == null){
                        result = Result.notFormat(uri);
                    }else{
                        // Runs only when verification is enabled; an empty result from verify
                        // counts as invalid (-6) and is checked before the repeat test, so it
                        // takes priority.
                        if(channelContext.isVerify() && ApkSignatureSchemeV2Verifier.verify(uri).length <= 0){
                            result = new Result(-6, "verify invalid");
                        }else if(channelContext.isVerifyRepeat() && signatureBlock.size() > 1){
                            result = Result.alreadyWrite(uri);
                            result.getResult().setCheck(true);
                        } else{
                            //这里仅判断 Sig Block 格式是否正确，不判断其是否包含渠道信息
                            result.getResult().setCheck(true);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            result = Result.notFound(uri, e);
        } catch (SecurityException e) {
            result = Result.notAccess(uri, e);
        } catch (Exception e) {
            result = Result.unknown(uri, e);
        }
        return result;
    }
}
