package cn.dallevan.base.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a static String field holding a service name: binds that name to the request class that
 * RemoteRequestFactory creates for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RemoteRequestKey {
    Class<? extends RemoteRequest> clasz();
}
