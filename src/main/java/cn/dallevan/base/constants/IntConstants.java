/*
 * Gathers the Integer values held by a class's declared fields, looking the class up by the fully
 * qualified name given at construction, and checks that no two such fields share a value. Each
 * method reloads the class with Class.forName on every call. An unknown name gives an empty set
 * from collectIntConstants but an IllegalStateException from checkDuplicates.
 */
package cn.dallevan.base.constants;

import cn.dallevan.base.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IntConstants {

    protected String className;

    // 通过全名加载
    public IntConstants(String className) {
        this.className = className;
    }

    public Set<Integer> collectIntConstants() {
        try {
            Class clazz = Class.forName(this.className);
            Field[] fields = clazz.getDeclaredFields();
            if (fields == null || fields.length == 0) {
                return Collections.emptySet();
            }

            // Values go into a set, so fields with equal values count once: A = 1, B = 1, C = 2
            // gives {1, 2}.
            Set<Integer> intConsts = new HashSet<Integer>();
            for (Field field : fields) {
                Object obj = ReflectionUtils.getFieldValue(null, field);
                if (obj != null && obj instanceof Integer) {
                    intConsts.add((Integer) obj);
                }
            }
            return intConsts;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return Collections.emptySet();
    }

    public void checkDuplicates() throws DuplicateKeyException {
        try {
            Class clazz = Class.forName(this.className);
            // 获取定义下来的所有Field，包括public、private和protected，但是不包括继承的
            Field[] fields = clazz.getDeclaredFields();
            if (fields == null || fields.length == 0) {
                return;
            }

            // Maps each value to the first field seen with it. For A = 1, B = 2, C = 1 the loop
            // stops at C and the message ends in "A = C", so only the first clash is reported.
            Map<Object, String> refCount = new HashMap<Object, String>();
            String former = null;
            String latter = null;
            boolean breakCond = false;
            for (Field field : fields) {
                field.setAccessible(true);
                Object v = null;
                try {
                    // An instance field cannot be read with a null receiver, so the error is
                    // swallowed, v stays null and the field is skipped.
                    v = field.get(null);
                } catch(Throwable t) {
                }

                // 名称，引用
                String name = field.getName();
                if (v instanceof Integer) {
                    String ref = refCount.get(v);
                    if (ref != null) {
                        former = ref;
                        latter = name;
                        breakCond = true;
                        break;
                    } else {
                        refCount.put(v, name);
                    }
                }
            }

            if (breakCond && former != null && latter != null) {
                throw new DuplicateKeyException(this.className + ".Key出现重复, " + former + " = " + latter);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(this.className, e);
        }
    }

}
