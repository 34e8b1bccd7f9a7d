/*
 * Looks up the URL for a dotted method name in the route list loaded from the "route" config
 * section. Entries of type service match the full method name. Other entries match the service
 * prefix before the first dot, and they are tried only when no service entry matched. In both
 * passes the first matching entry in list order wins.
 */
package cn.dallevan.ftimpl.protocol.host;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.protocol.error.ProtocolException;
import cn.melbenex.sdk.g.error.ServiceNameException;

import java.util.List;

/**
 * 配置路由节点配置；
 */
@ConfigObj("route")
public class RouteConfig {

    @Expose
    @SerializedName("route")
    private List<RouteEntry> routes;

    private RouteEntry findServiceRoute(String methodName) {
        for (RouteEntry route : routes) {
            if(route.isService() && route.hasScope(methodName)){
                return route;
            }
        }
        return null;
    }

    private RouteEntry findScopeRoute(String serviceName) {
        if(serviceName == null){
            return null;
        }
        for (RouteEntry route : routes) {
            if(!route.isService() && route.hasScope(serviceName)){
                return route;
            }
        }
        return null;
    }

    private String extractServiceName(String methodName) throws ServiceNameException {
        if(!StringUtil.isEmpty(methodName)){
            // Only the first dot counts, so "pay.qrcode.queryDetail" yields "pay"; an empty name
            // or one with no dot throws.
            int index = methodName.indexOf(".");
            if(index != -1){
                return methodName.substring(0, index);
            }
        }
        throw new ServiceNameException("Service name invalid:" + methodName);
    }

    public String resolveUrl(String methodName) throws ProtocolException, ServiceNameException {
        if(routes == null || routes.isEmpty()){
            // An absent or empty route list fails here, before any name is checked.
            throw new ProtocolException("");
        }
        RouteEntry route = findServiceRoute(methodName);
        if(route == null){
            // find domain route;
            String serviceName = extractServiceName(methodName);
            route = findScopeRoute(serviceName);
        }
        // Null means neither pass matched; a name with no dot only throws when the service pass
        // finds nothing.
        return route != null ? route.getUrl() : null;
    }

    public List<RouteEntry> getRoutes() {
        return routes;
    }

    /**
     * 路由节点；
     */
    public static class RouteEntry {

        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("scope")
        private List<String> scope;
        @Expose
        @SerializedName("url")
        private String url;

        private Boolean cachedService;

        public boolean isService() {
            // The type check is computed once and cached; it ignores case, so "Service" also
            // counts.
            if(cachedService == null) {
                cachedService = "service".equalsIgnoreCase(type);
            }
            return cachedService;
        }

        public boolean hasScope(String name) {
            return StringUtil.contains(scope, name);
        }

        public String getUrl() {
            return url;
        }
    }

}
