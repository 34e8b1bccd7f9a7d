/*
 * Reads channel values from APK signing data already held in the context rather than from the file
 * itself. It takes the ByteBuffer stored under one integer ID, copies out its bytes and decodes
 * them with KeyValueTransfer. Missing signing data gives notChecked, a missing pairs map or ID
 * gives formatIncorrect, and any thrown exception gives unknownError.
 */
package com.selberix.yzb.channel.sdk.resource.read;

import com.selberix.channel.sdk.ChannelContext2;
import com.selberix.channel.sdk.ChannelReader;
import com.selberix.channel.sdk.ChannelResult;
import com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import com.selberix.yzb.channel.sdk.resource.message.KeyValueTransfer;
import com.selberix.yzb.channel.sdk.resource.message.MessageTransfer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads values back from the entry keyed 1903654775 in the map from getPairs(), the same key
 * SignatureBlockWriter passes to PayloadWriter.putPair.
 */
public class SignatureBlockReader implements ChannelReader {
    @Override
    public ChannelResult doRead(String filePath, ChannelContext2 context) {
        context.getTrace().append("-> read sig block ->");
        ChannelResult result = new ChannelResult();
        ApkSignatureSchemeV2Verifier.SigningBlock signatureBlock = context.getSigningBlock();
        // A null holder or null getBlock() counts as a missing signature; a null map or an absent
        // key counts as a missing block.
        if (signatureBlock == null) {
            result = ChannelResult.notChecked(filePath);
        } else if (signatureBlock.getBlock() == null) {
            result = ChannelResult.notChecked(filePath);
        } else {
            try {
                Map<Integer, ByteBuffer> pairs = signatureBlock.getPairs();
                if (pairs == null) {
                    result = ChannelResult.formatIncorrect(filePath);
                } else {
                    ByteBuffer byteBuffer = pairs.get(1903654775);
                    if (byteBuffer == null) {
                        result = ChannelResult.formatIncorrect(filePath);
                    } else {
                        // array() throws for a buffer without an accessible backing array, and the
                        // catch below turns that into unknownError.
                        byte[] backedArray = byteBuffer.array();
                        int offset = byteBuffer.arrayOffset();
                        // Only the bytes from position to limit are copied, shifted by
                        // arrayOffset, and the buffer's own position is left unchanged. For
                        // example, arrayOffset 4, position 0 and limit 10 copy backing bytes 4
                        // through 13.
                        byte[] copy = Arrays.copyOfRange(backedArray, offset + byteBuffer.position(), offset + byteBuffer.limit());
                        // An empty window leaves the result without values instead of reporting an
                        // error.
                        if (copy != null && copy.length > 0) {
                            MessageTransfer messageTransfer = new KeyValueTransfer();
                            result.getDetail().setValues(messageTransfer.parse(copy));
                        }
                    }
                }
            } catch (Exception e) {
                result = ChannelResult.unknownError(filePath, e);
            }
        }
        return result;
    }
}
