/*
 * Holds the string keys used with PersistStore as public constants, each annotated with a
 * PersistType that records a category and the exact value class. PersistStore reads these
 * annotations by reflection when it is built, so a key constant without the annotation is never
 * registered there. The key string itself, not the constant's name, is what gets registered and
 * compared.
 */
package cn.dallevan.base.utils.persist;

import cn.dallevan.base.role.RoleInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PersistKey {
    /**
     * Grouping tag recorded on each key; PersistStore's registration reads classType only and
     * never looks at category.
     */
    protected enum Category {
        INIT,
        ACCOUNT,
        GAME
    }

    /**
     * The INIT flags are registered as Boolean, so they must be put as Boolean objects (a boxed
     * true), not as the int TRUE_VALUE declared below.
     */
    @PersistType(category = Category.INIT, classType = Boolean.class)
    public static final String PRE_INITED = "ft_pre_inited";

    @PersistType(category = Category.INIT, classType = Boolean.class)
    public static final String INITED = "ft_inited";

    @PersistType(category = Category.INIT, classType = Boolean.class)
    public static final String REMOTE_SYSCONFIG_SUCC = "ft_remote_sysconfig_succ";

    /**
     * Registered as Integer: PersistStore compares classes exactly, so an int argument autoboxes
     * and matches, while a Long or a String of digits does not.
     */
    @PersistType(category = Category.GAME, classType = Integer.class)
    public static final String GAME_VER_CODE = "ft_game_ver_code";

    @PersistType(category = Category.GAME, classType = String.class)
    public static final String GAME_VER_NAME = "ft_game_ver_name";

    @PersistType(category = Category.GAME, classType = Integer.class)
    public static final String GAME_ID = "ft_game_id";

    @PersistType(category = Category.GAME, classType = String.class)
    public static final String CHANNEL_ID = "ft_channel_id";

    @PersistType(category = Category.GAME, classType = String.class)
    public static final String SUB_CHANNEL_ID = "ft_sub_channel_id";

    @PersistType(category = Category.ACCOUNT, classType = String.class)
    public static final String GAME_CALLBACK_URL = "ft_game_callback_url";

    @PersistType(category = Category.GAME, classType = String.class)
    public static final String CHANNEL_VER = "ft_channel_ver";

    @PersistType(category = Category.GAME, classType = String.class)
    public static final String BUILD_SEQ = "ft_build_seq";

    @PersistType(category = Category.ACCOUNT, classType = String.class)
    public static final String USER_ID = "ft_user_id";

    @PersistType(category = Category.ACCOUNT, classType = String.class)
    public static final String TOKEN = "ft_token";

    /**
     * The exact class match means an instance of a RoleInfo subclass will not match this
     * registration.
     */
    @PersistType(category = Category.ACCOUNT, classType = RoleInfo.class)
    public static final String ROLE_DATA = "ft_role_data";

    /**
     * The stored key is the literal string shown, so changing it changes which entries
     * PersistStore recognises.
     */
    @PersistType(category = Category.ACCOUNT, classType = Integer.class)
    public static final String REAL_NAME_STATUS = "realNameStatus";

    @PersistType(category = Category.ACCOUNT, classType = Integer.class)
    public static final String ADULT_STATUS = "adultStatus";

    @PersistType(category = Category.ACCOUNT, classType = Integer.class)
    public static final String ANTI_ADDICTION_STATUS = "antiAddictionStatus";

    @PersistType(category = Category.INIT, classType = Integer.class)
    public static final String PAY_TYPE = "ft_pay_type";

    /**
     * Not annotated, so PersistStore never registers these two; they are plain int constants and
     * not store keys.
     */
    public static final int FALSE_VALUE = 0;

    public static final int TRUE_VALUE = 1;

    @PersistType(category = Category.GAME, classType = String.class)
    public static final String PHONE_H5 ="ft_phone_h5";

    @PersistType(category = Category.INIT, classType = String.class)
    public static final String REAL_NAME_OPEN = "ft_real_name_open";

    /**
     * 字段上的注解，声明存储分类与值类型，供 {@link PersistStore} 使用
     */
    @Inherited
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PersistType {
        // Compared with equals against value.getClass() in PersistStore.putValue, so it must name
        // the concrete class that callers pass in.
        Class classType();

        // Required on every annotated key, yet unused by PersistStore's registration loop.
        Category category();
    }
}
