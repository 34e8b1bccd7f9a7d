/*
 * Declares static and dynamic encryption and decryption of strings and byte arrays, dynamic
 * signature setup from input text, get and put of dynamic key-value strings, a root check, and
 * validity checks on files given by path. Implementations supply all of the behavior.
 */
package com.selberix.framework.basic;

public interface ISecurityDelegate {

    /**
     * 静态加密接口
     */
    String staticEncryptString(String str);
    /**
     * 静态解密接口
     */
    String staticDecryptString(String str);

    /**
     * 初始化签名
     */
    boolean initDynamicFileSignature(String inputText);

    /**
     * 动态加密接口
     */
    String dynamicEncryptString(String str);

    /**
     * 动态加密接口
     */
    byte[] dynamicEncryptByte(byte[] original);

    /**
     * 动态解密接口
     */
    String dynamicDecryptString(String str);

    /**
     * 动态解密接口
     */
    byte[] dynamicDecryptByte(byte[] original);

    /**
     * 动态获取本地存储数据的接口
     */
    String getDynamicString(String key);

    /**
     * 动态保存本地存储的接口
     */
    boolean putDynamicString(String key, String value);

    /**
     * 判断设备是否root的接口
     */
    boolean isRoot();

    /**
     * 检查文件是否安全可信的接口
     */
    boolean checkStaticFileValid(String filePath);


    /**
     * 检查文件是否可信
     */
    boolean isDynamicFileValid(String filePath);
}
