/*
 * Holds the route table read from the "route" JSON key through Gson and maps a dotted service name
 * to a URL. resolve first looks for a service-type entry that lists the full name, then for any
 * other entry that lists the scope before the first dot. Among several matches the earliest in the
 * list wins.
 */
package cn.melbenex.sdk.g.route;

import cn.melbenex.sdk.config.ConfigKey;
import cn.melbenex.sdk.g.error.RouteException;
import cn.melbenex.sdk.g.error.ServiceNameException;
import cn.melbenex.sdk.utils.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@ConfigKey(value = "route")
public class RouteConfig {

    @Expose
    @SerializedName("route")
    private List<RouteEntry> routes;

    private RouteEntry findServiceRoute(String serviceName) {
        for (RouteEntry r : routes) {
            if (r.isService() && r.matchesScope(serviceName)) {
                return r;
            }
        }
        return null;
    }

    private RouteEntry findScopeRoute(String serviceName) {
        if (serviceName != null) {
            for (RouteEntry r : routes) {
                if (!r.isService() && r.matchesScope(serviceName)) {
                    return r;
                }
            }
        }
        return null;
    }

    // The scope is the part of the service name before the first '.'
    private String parseServiceName(String serviceName) throws ServiceNameException {
        if (!StringUtils.isEmpty(serviceName)) {
            int i = serviceName.indexOf(".");
            if (i != -1) {
                return serviceName.substring(0, i);
            }
        }
        // Null, empty and dotless names all throw, so a name without a dot resolves only through a
        // service entry.
        throw new ServiceNameException("Service name invalid:" + serviceName);
    }

    public String resolve(String serviceName) throws RouteException, ServiceNameException {
        // A null or empty table throws RouteException before any lookup.
        if (routes == null || routes.isEmpty()) {
            throw new RouteException("");
        }
        // Example: for "pay.order" a service entry whose scope list holds "pay.order" wins;
        // failing that, a non-service entry listing "pay" is used.
        RouteEntry r = findServiceRoute(serviceName);
        if (r == null) {
            r = findScopeRoute(parseServiceName(serviceName));
        }
        return r.getUrl();
    }

    public List<RouteEntry> getRoutes() {
        return routes;
    }

    public static class RouteEntry {

        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("scope")
        private List<String> scopes;

        @Expose
        @SerializedName("url")
        private String url;

        /**
         * Not exposed to Gson; caches the result of isService.
         */
        private Boolean cachedService;

        public boolean isService() {
            if (cachedService == null) {
                // The type is compared ignoring case, and a null type counts as not a service.
                cachedService = "service".equalsIgnoreCase(type);
            }
            return cachedService;
        }

        public boolean matchesScope(String scope) {
            return StringUtils.contains(scopes, scope);
        }

        public String getUrl() {
            return url;
        }
    }

}
