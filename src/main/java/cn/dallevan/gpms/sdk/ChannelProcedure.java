package cn.dallevan.gpms.sdk;

import com.selberix.channel.sdk.ChannelProcessor;

import java.util.Map;

/**
 * One channel procedure (v1 or v2) of the channel SDK under this copy's names.
 */
public class ChannelProcedure {

    private final ChannelProcessor processor;

    public ChannelProcedure(ChannelProcessor processor) {
        this.processor = processor;
    }

    public Result read(String uri) {
        return Result.of(processor.read(uri));
    }

    public Result write(String uri, byte[] data, Map<String, String> extra) {
        return Result.of(processor.write(uri, data, extra));
    }

    public Result check(String uri) {
        return Result.of(processor.check(uri));
    }

    public void setVerify(boolean verify) {
        processor.setV1Enabled(verify);
    }

    public void setVerifyRepeat(boolean verifyRepeat) {
        processor.setV2Enabled(verifyRepeat);
    }

    public boolean isWrite() {
        return processor.isV2Written();
    }
}
