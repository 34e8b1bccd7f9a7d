/*
 * Checked exception that RouteConfig throws when it has no routes.
 */
package cn.melbenex.sdk.g.error;

public class RouteException extends Exception {

    public RouteException() {
        super();
    }

    public RouteException(String message) {
        super(message);
    }

}
