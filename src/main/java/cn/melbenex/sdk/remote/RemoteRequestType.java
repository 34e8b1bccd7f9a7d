package cn.melbenex.sdk.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a public String field holding a service name: the request class that builds its calls (see
 * RemoteObjectRegistry.register).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RemoteRequestType {
    Class<? extends RemoteRequest> value();
}
