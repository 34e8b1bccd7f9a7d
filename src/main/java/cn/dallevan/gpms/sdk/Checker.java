package cn.dallevan.gpms.sdk;

public interface Checker {

    Result check(String uri, ChannelContext channelContext);
}
