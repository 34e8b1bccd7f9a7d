package cn.dallevan.base.httpdns.net.util;

import java.security.MessageDigest;

/**
 * The "valid" value of resolve requests: lower-case hex MD5 of the text.
 */
public class SignatureUtils {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
