/*
 * Turns an API code into a host URL using the RouteConfig held by SystemConfig.
 */
package cn.dallevan.ftimpl.protocol.host;

import cn.dallevan.base.config.SystemConfig;

/**
 * 配置路由实现；
 */
public class ConfigHostProvider implements HostProvider {

    @Override
    public String getHost(String apiCode) {
        String url = null;
        try {
            // Errors are printed and yield a null URL.
            url = SystemConfig.getInstance().getByAnnotation(RouteConfig.class).resolveUrl(apiCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
