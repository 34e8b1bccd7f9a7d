package cn.melbenex.sdk.g.route;

/**
 * Gives the base URL of a service, or null when it has none.
 */
public interface RouteResolver {
    String resolve(String service);
}
