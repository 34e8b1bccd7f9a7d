/*
 * Creates and caches one instance per class, keyed by the class's fully qualified name, through
 * its no-argument constructor, which it makes accessible even when private. The method is
 * synchronized, so concurrent first calls build a single instance. If construction fails, the
 * exception is logged, nothing is cached and null is returned.
 */
package cn.brivovia.library.storage.db;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import cn.brivovia.library.stat.log.NGLog;

public class InstanceFactory {
    private final static NGLog LOG = NGLog.getLogger(InstanceFactory.class.getName());
    private static Map<String, Object> instances = new HashMap<String, Object>();

    public static synchronized <T> T getInstance(Class<T> objectClass) {
        Object instance = instances.get(objectClass.getName());
        if (instance == null) {
            try {
                Constructor<T> constructor = objectClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
                instances.put(objectClass.getName(), instance);
            } catch (Exception e) {
                LOG.error(e);
            }
        }
        return (T) instance;
    }

}
