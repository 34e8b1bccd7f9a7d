package cn.brivovia.library.navigator;

/**
 * 转换器接口，将 F 类型转化为 T 类型
 */
public interface Converter<F, T> {
    /**
     * Single method, so each implementation maps exactly one F to one T.
     */
    T convert(F from);
}
