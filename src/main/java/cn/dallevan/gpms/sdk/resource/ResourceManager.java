package cn.dallevan.gpms.sdk.resource;

import com.selberix.yzb.channel.sdk.resource.ChannelRegistry;

import cn.dallevan.gpms.sdk.ChannelProcedure;

/**
 * Hands out the channel SDK's procedures (com.selberix.yzb.channel.sdk.resource.ChannelRegistry).
 */
public class ResourceManager {

    public static ChannelProcedure applyProcedure(Resource resource) {
        return new ChannelProcedure(ChannelRegistry.configFor(
                com.selberix.yzb.channel.sdk.resource.Resource.valueOf(resource.name())));
    }
}
