/*
 * Stores the channel and app info as "key!!=value" lines in the APK signing block, under the same
 * integer ID that SignatureBlockReader looks up. The text therefore has to stay in the format
 * KeyValueTransfer.parse reads. The work happens on a copy of the APK named "sigblock_temp" plus
 * the APK name: PayloadWriter adds the entry there, then the original is deleted and the copy
 * moved into its place. The signing data in the context is checked first, with the same notChecked
 * and formatIncorrect outcomes the reader uses.
 */
package com.selberix.yzb.channel.sdk.resource.write;

import com.selberix.channel.sdk.ChannelContext2;
import com.selberix.channel.sdk.ChannelResult;
import com.selberix.channel.sdk.ChannelWriter;
import com.selberix.yzb.channel.sdk.deps.FileUtils;
import com.selberix.yzb.channel.sdk.deps.PayloadWriter;
import com.selberix.yzb.channel.sdk.deps.ValueEncoder;
import com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier;
import com.selberix.yzb.channel.sdk.resource.message.KeyValueTransfer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class SignatureBlockWriter implements ChannelWriter {
    @Override
    public ChannelResult doWrite(String filePath, byte[] channelBytes, Map<String, String> appInfo, ChannelContext2 context) {
        context.getTrace().append("-> write sig block ->");
        ChannelResult result = new ChannelResult();
        try {
            ApkSignatureSchemeV2Verifier.SigningBlock signatureBlock = context.getSigningBlock();
            if (signatureBlock == null) {
                result = ChannelResult.notChecked(filePath);
            } else if (signatureBlock.getBlock() == null) {
                result = ChannelResult.notChecked(filePath);
            } else if (signatureBlock.getPairs() == null) {
                result = ChannelResult.formatIncorrect(filePath);
            } else {
                File apkFile = new File(filePath);
                String apkParent = apkFile.getParent();
                String sigBlock_temp = apkParent + File.separator + "sigblock_temp" + apkFile.getName();
                File sigBlock_tmp = new File(sigBlock_temp);
                // The copy is made before the payload is built, so the original APK stays
                // unchanged until the swap below.
                FileUtils.copy(apkFile, sigBlock_tmp);
                StringBuilder builder = new StringBuilder();
                // The channel line always comes first. With channel "abc" and appInfo {k=v}, the
                // payload is "c!!=abc\nencryptType!!=" plus the encoded value, then "\nk!!=v".
                builder.append("c!!=" + new String(channelBytes, "UTF-8") + "\n");
                // 如果appInfo为空，只保存encrypType
                if (appInfo == null || appInfo.isEmpty()) {
                    String encrypType = ValueEncoder.encode("2");
                    builder.append("encryptType!!=" + encrypType + "\n");
                } else {
                    KeyValueTransfer keyValueTransfer = new KeyValueTransfer();
                    // appInfo is non-empty here, so transfer returns the joined lines rather than
                    // null.
                    byte[] others = keyValueTransfer.transfer(appInfo);
                    // An encryptType already in appInfo is used as given, in place of the encoded
                    // default. If appInfo holds a "c" key, its line comes later, so parse keeps
                    // that value over the channel line.
                    if (!appInfo.containsKey("encryptType")) {
                        String encrypType = ValueEncoder.encode("2");
                        builder.append("encryptType!!=" + encrypType + "\n");
                    }
                    builder.append(new String(others, "UTF-8"));
                }
                PayloadWriter.putPair(sigBlock_tmp, 1903654775, builder.toString());

                // Checks that the temp copy exists as a regular file before the original is
                // replaced. Otherwise notWritable is returned and the original stays.
                File file = new File(sigBlock_temp);
                if (!file.exists() || !file.isFile()) {
                    result = ChannelResult.notWritable(filePath);
                } else {
                    // Same swap as in CommentWriter: delete the original, rename the copy, and if
                    // the rename fails, copy the file over and then delete it.
                    FileUtils.delete(new File(filePath));
                    if (!new File(sigBlock_temp).renameTo(new File(filePath))) {
                        FileUtils.copy(file, new File(filePath));
                        FileUtils.delete(file);
                    }
                }
            }
        } catch (FileNotFoundException fnfe) {
            result = ChannelResult.fileNotFound(filePath, fnfe);
        } catch (SecurityException se) {
            result = ChannelResult.fileNotAccessible(filePath, se);
        } catch (Exception e) {
            e.printStackTrace();
            result = ChannelResult.unknownError(filePath, e);
        }
        return result;
    }
}
