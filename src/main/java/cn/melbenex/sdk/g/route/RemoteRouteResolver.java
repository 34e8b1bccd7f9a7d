/*
 * Resolves a service name to a URL through the RouteConfig held by ConfigManager, returning null
 * when no config is loaded or resolution throws, with the error logged.
 */
package cn.melbenex.sdk.g.route;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.config.ConfigManager;

public class RemoteRouteResolver implements RouteResolver {

    private static Logger LOGGER = Logger.getLogger(RemoteRouteResolver.class.getName());

    @Override
    public String resolve(String service) {
        String url = null;
        try {
            RouteConfig c = ConfigManager.getInstance().getConfig(RouteConfig.class);
            if (c != null) {
                url = c.resolve(service);
            }
        } catch (Exception e) {
            LOGGER.error(e);
        }
        return url;
    }

}
