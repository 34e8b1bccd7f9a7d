/*
 * Reads the channel message from the V2 signing block that SigBlockChecker saved on the channel
 * context, without reopening the file. It takes the block entry under a fixed integer ID, copies
 * that entry's bytes and parses them with KVMessageTransfer into the result value. A missing
 * signature info or block gives not-checked, a missing map or entry gives not-format, and any
 * exception gives unknown.
 */
package cn.dallevan.gpms.sdk.resource.reader;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import cn.dallevan.gpms.sdk.resource.message.KVMessageTransfer;
import cn.dallevan.gpms.sdk.resource.message.MessageTransfer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

/**
 * 读取签名块渠道消息
 */
public class SigBlockReader implements ChannelReader {

    @Override
    public Result doRead(String uri, ChannelContext channelContext) {
        channelContext.getTrace().append("-> read sig block ->");
        Result result = new Result();
        ApkSignatureSchemeV2Verifier.SignatureInfo signatureInfo = channelContext.getSignatureInfo();
        // Both a missing info and a missing block give the same not-checked result, so this reader
        // depends on the checker having run first.
        if(signatureInfo == null){
            result = Result.notCheck(uri);
        }else if(signatureInfo.getSignatureBlock() == null){
            result = Result.notCheck(uri);
        }else{
            try {
                Map<Integer,ByteBuffer> signatureBlock = signatureInfo.getApkSignatureSchemeV2Block();
                if(signatureBlock == null){
                    result = Result.notFormat(uri);
                }else{
                    //按固定 ID 取渠道消息块
                    ByteBuffer kidByteBuffer = signatureBlock.get(1903654775);
                    // The map is present but has no entry under that ID, which is reported as a
                    // format problem.
                    if(kidByteBuffer == null){
                        result = Result.notFormat(uri);
                    }else{
                        // array() works only on an array-backed buffer; any other buffer throws,
                        // and the exception becomes an unknown result.
                        byte[] bytes = kidByteBuffer.array();
                        int offset = kidByteBuffer.arrayOffset();
                        // arrayOffset is added because the buffer may view part of a larger array;
                        // with offset 100, position 8 and limit 20 this copies indexes 108 to 119,
                        // 12 bytes, and leaves the buffer's position unchanged.
                        byte[] dataBytes = Arrays.copyOfRange(bytes, offset + kidByteBuffer.position(), offset + kidByteBuffer.limit());
                        // An empty entry leaves the default Result with no value set.
                        if(dataBytes != null && dataBytes.length > 0){
                            MessageTransfer messageTransfer = new KVMessageTransfer();
                            // The parsed map can be empty if no line holds exactly one "!!="
                            // separator.
                            result.getResult().setVal(messageTransfer.parse(dataBytes));
                        }
                    }
                }
            } catch (Exception e) {
                result = Result.unknown(uri, e);
            }

        }
        return result;
    }
}
