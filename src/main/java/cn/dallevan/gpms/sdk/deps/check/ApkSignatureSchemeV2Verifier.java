package cn.dallevan.gpms.sdk.deps.check;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * The channel SDK's v2 signing-block code (com.selberix.yzb.channel.sdk.deps.check) under this
 * copy's names.
 */
public class ApkSignatureSchemeV2Verifier {

    public static class SignatureInfo {
        public final com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier.SigningBlock block;

        public SignatureInfo(com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier.SigningBlock block) {
            this.block = block;
        }

        public ByteBuffer getSignatureBlock() {
            return block.getBlock();
        }

        public Map<Integer, ByteBuffer> getApkSignatureSchemeV2Block() {
            return block.getPairs();
        }
    }

    public static SignatureInfo findSignature(RandomAccessFile apk) throws IOException {
        return wrap(com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier.findSigningBlock(apk));
    }

    public static SignatureInfo checkSignature(String path) throws IOException {
        return wrap(com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier.findSigningBlock(path));
    }

    public static X509Certificate[][] verify(String path) {
        return com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier.verify(path);
    }

    private static SignatureInfo wrap(com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier.SigningBlock block) {
        return block == null ? null : new SignatureInfo(block);
    }
}
