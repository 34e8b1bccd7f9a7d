package cn.dallevan.gpms.sdk;

public interface ChannelReader {

    Result doRead(String uri, ChannelContext channelContext);
}
