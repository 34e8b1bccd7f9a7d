/*
 * Keeps an in-memory, process-wide map of values keyed by the strings declared in PersistKey,
 * reached only through static synchronized methods on one eagerly created instance. The
 * constructor picks android.util.ArrayMap on API 19 or newer, falling back to HashMap, and
 * reflects over PersistKey to register each annotated key with its declared class. put checks the
 * key against that registry before storing. get and getOrDefault read the map directly, so an
 * unregistered key yields null or the default.
 */
package cn.dallevan.base.utils.persist;

import android.annotation.TargetApi;
import android.os.Build;

import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PersistStore {

    /**
     * Created during class initialisation, so the reflection pass runs once, the first time any
     * static member is used.
     */
    private static PersistStore INSTANCE = new PersistStore();

    private Map<String, Object> values;

    @TargetApi(19)
    private boolean tryArrayMap() {
        try {
            Class<?> mapClass = Class.forName("android.util.ArrayMap");
            values = (Map) mapClass.newInstance();
            classTypes = (Map) mapClass.newInstance();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <code>cn.dallevan.base.utils.persist.PersistKey.PersistType</code>
     *
     */
    private Map<String, Class> classTypes;
    /**
     * <code>android.util.ArrayMap</code> 在API 19及以上可用，否则使用HashMap
     */
    private PersistStore() {
        // Short-circuit means tryArrayMap runs only on KITKAT (API 19) or newer; if it returns
        // false both maps become HashMaps.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT || !tryArrayMap()) {
            values = new HashMap<String, Object>();
            classTypes = new HashMap<String, Class>();
        }
        //反射获取key字段---值---类型
        Field[] fields = PersistKey.class.getFields();
        // getFields returns every public field, including the unannotated int constants, which the
        // annotation test below skips.
        for (Field field : fields) {
            //获取存在PersistType注解的字段
            if (field.isAnnotationPresent(PersistKey.PersistType.class)) {
                // The field's value, such as "ft_sub_channel_id", becomes the map key; two
                // constants holding the same string would share one entry carrying the class seen
                // last.
                PersistKey.PersistType annotation = field.getAnnotation(PersistKey.PersistType.class);
                //获取静态key字段 的值key PersistKey.SUB_CHANNEL_ID = "ft_sub_channel_id";
                String value = (String) ReflectionUtils.getFieldValue(PersistKey.class, field);
                //获取注解的value
                Class c1 = annotation.classType();
                //将类型与key放入map
                classTypes.put(value, c1);
            }
        }
    }

    /**
     * value为null时移除该key，否则保存
     */
    public static synchronized void put(String key, Object value) {
        // Null never reaches putValue; it removes the key instead, so put(key, null) clears an
        // entry, even for an unregistered key.
        if (value == null) {
            INSTANCE.remove(key);
        } else {
            INSTANCE.putValue(key, value);
        }
    }

    /**
     * def is returned only when nothing is stored; the unchecked cast means a wrong T fails at the
     * caller's assignment, not here.
     */
    public static synchronized <T> T getOrDefault(String key, T def) {
        T t = INSTANCE.getValue(key);
        return t != null ? t : def;
    }

    private <T> T remove(String key) {
        return (T) values.remove(key);
    }

    public static synchronized <T> T get(String key) {
        return INSTANCE.getValue(key);
    }

    private void putValue(String key, Object value) {
        // True means the key is usable: non-null, non-empty and registered from PersistKey.
        boolean keyIssue = key != null && key.length() > 0 && classTypes.containsKey(key);
        Check.d(keyIssue, "invalid key");
        // An unregistered key is never stored here, whatever Check.d does with the false flag.
        if (keyIssue) {
            // The class check below is passed to Check.d but does not gate the put: unless Check.d
            // ends the call, the value is stored right after it.
            if (value != null) {
                //获取value的类型与map中注册 注解的类型进行判断
                Check.d(value.getClass().equals(classTypes.get(key)), "mismatch class type");
                //符合类型 就将key，value放入map
                values.put(key, value);
            }
        }
    }

    private <T> T getValue(String key) {
        T ret = null;
        try {
            ret = (T) values.get(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            // 忽略，返回null
        }
        return ret;
    }

    @SuppressWarnings("unused")
    private static void clearAll() {
        // Clears the stored values but keeps the key-to-class registry.
        INSTANCE.values.clear();
    }
}
