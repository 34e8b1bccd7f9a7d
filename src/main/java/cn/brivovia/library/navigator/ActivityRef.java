package cn.brivovia.library.navigator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参照哪个Activity
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityRef {
    /**
     * 指向哪个Activity.class，如Activity.class
     */
    Class<?> value();
}
