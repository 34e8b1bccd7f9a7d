package cn.dallevan.gpms.sdk;

import com.selberix.channel.sdk.ChannelContext2;

import cn.dallevan.gpms.sdk.deps.check.ApkSignatureSchemeV2Verifier;

/**
 * The channel SDK's context under this copy's names: verify is the full v2 verification,
 * verifyRepeat the "already written" check.
 */
public class ChannelContext extends ChannelContext2 {

    public boolean isVerify() {
        return isVerifiedV1();
    }

    public void setVerify(boolean verify) {
        setVerifiedV1(verify);
    }

    public boolean isVerifyRepeat() {
        return isVerifiedV2();
    }

    public void setVerifyRepeat(boolean verifyRepeat) {
        setVerifiedV2(verifyRepeat);
    }

    public ApkSignatureSchemeV2Verifier.SignatureInfo getSignatureInfo() {
        return getSigningBlock() == null ? null : new ApkSignatureSchemeV2Verifier.SignatureInfo(getSigningBlock());
    }

    public void setSignatureInfo(ApkSignatureSchemeV2Verifier.SignatureInfo info) {
        setSigningBlock(info == null ? null : info.block);
    }
}
