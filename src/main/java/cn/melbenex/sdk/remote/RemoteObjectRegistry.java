/*
 * Maps remote object names to request classes and instantiates them on demand through one shared
 * instance. register reads the public annotated fields of a class: each field's value is the name,
 * and the annotation's value is the request class. create makes a fresh request on every call.
 */
package cn.melbenex.sdk.remote;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.utils.FieldUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册器
 */
public class RemoteObjectRegistry {
    private static Logger logger = Logger.getLogger(RemoteObjectRegistry.class.getName());
    private static RemoteObjectRegistry instance = new RemoteObjectRegistry();
    private Map<String, Class<? extends RemoteRequest>> registry;

    public RemoteObjectRegistry() {
        registry = new HashMap<>();
    }

    public static RemoteObjectRegistry getInstance() {
        return instance;
    }

    /**
     * 初始化注册器
     * @param clazz 存放远程对象的类
     */
    public RemoteObjectRegistry register(Class<?> clazz) {
        Field[] fields = clazz.getFields();
        for(Field field : fields) {
            if(field.isAnnotationPresent(RemoteRequestType.class)) {
                // The field value is cast to String; a repeated name overwrites the earlier
                // binding.
                bind((String) FieldUtils.getFieldValue(clazz, field), field.getAnnotation(RemoteRequestType.class).value());
            }
        }
        return this;
    }

    /**
     * 根据名字创建远程对象的请求，并返回
     * @param name 远程对象名字
     * @return RemoteRequest
     */
    public RemoteRequest create(String name) {
        Class<? extends RemoteRequest> requesterClass = registry.get(name);
        RemoteRequest requester = null;
        try {
            // An unregistered name gives a null class, so newInstance throws; the exception is
            // logged and null is returned.
            requester = requesterClass.newInstance();
        } catch (Exception e) {
            logger.printError(e);
        }
        return requester;
    }

    private void bind(String objectName, Class<? extends RemoteRequest> requesterClass) {
        registry.put(objectName, requesterClass);
    }

}
