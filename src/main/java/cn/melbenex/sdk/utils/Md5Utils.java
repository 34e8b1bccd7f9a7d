/*
 * Computes the MD5 digest of a byte array and returns it as text via StringUtils.toHexString, or
 * an empty string if digesting fails.
 */
package cn.melbenex.sdk.utils;

import cn.melbenex.library.log.Logger;

import java.security.MessageDigest;

public class Md5Utils {

    private final static Logger logger = Logger.getLogger(Md5Utils.class.getName());

    /**
     * Throws so the utility class cannot be instantiated, even through reflection.
     */
    private Md5Utils() {
        throw new IllegalAccessError("Do not call this constructor.");
    }

    /**
     * 获取byte数组的MD5值
     */
    public static String md5Hex(byte[] bytes) {
        String md5Result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] md5sum = digest.digest();
            md5Result = StringUtils.toHexString(md5sum);
        } catch (Exception e) {
            logger.error(e);
        }

        return md5Result;
    }
}
