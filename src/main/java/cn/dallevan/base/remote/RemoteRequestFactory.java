package cn.dallevan.base.remote;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps service names to request classes. The names come from the static String fields of the
 * class given to setDnsClass that carry @RemoteRequestKey.
 */
public class RemoteRequestFactory {

    private static final String TAG = "RemoteRequestFactory";

    private final Map<String, Class<? extends RemoteRequest>> requestClasses =
            new ConcurrentHashMap<String, Class<? extends RemoteRequest>>();

    public static RemoteRequestFactory create() {
        return new RemoteRequestFactory();
    }

    public void setDnsClass(Class dnsClass) {
        if (dnsClass == null) {
            return;
        }
        for (Field field : dnsClass.getDeclaredFields()) {
            RemoteRequestKey key = field.getAnnotation(RemoteRequestKey.class);
            if (key == null || !Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            try {
                field.setAccessible(true);
                String name = (String) field.get(null);
                if (name != null) {
                    requestClasses.put(name, key.clasz());
                }
            } catch (IllegalAccessException e) {
                RemoteLogger.warn(TAG + " >> cannot read " + field.getName() + ": " + e.getMessage());
            }
        }
    }

    /**
     * A new request for the service, or null when the name is not bound.
     */
    public RemoteRequest getRequest(String name) {
        Class<? extends RemoteRequest> cls = name != null ? requestClasses.get(name) : null;
        if (cls == null) {
            return null;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create request " + cls.getName() + " for " + name, e);
        }
    }
}
