/*
 * Encrypts strings with DES into uppercase hex text and decodes that hex back to the plain string.
 * Key and text bytes come from String.getBytes in the default charset. The cipher uses the
 * provider's default mode and padding for "DES". A missing DES algorithm is printed and yields
 * null, while key, padding and block errors are thrown to the caller.
 */
package cn.brivovia.library.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

    /**
     * des加密
     *
     * @param sSrc   加密字符串
     * @param encKey 加密key
     * @return 加密后字符串
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String encryptDes(String sSrc, String encKey) throws InvalidKeySpecException, InvalidKeyException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        String result = null;
        // A null source returns null; a null encKey throws NullPointerException from getBytes.
        if (sSrc != null) {
            StringBuffer sb = new StringBuffer();
            // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException if there are
            // fewer.
            DESKeySpec dks = new DESKeySpec(encKey.getBytes());

            // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                keyFactory = SecretKeyFactory.getInstance("DES");
                cipher = Cipher.getInstance("DES");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return result;
            }
            cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(dks));
            byte[] bytes = cipher.doFinal(sSrc.getBytes());
            String retStr;
            // Each ciphertext byte becomes two hex digits, and toHexString gives one digit for
            // values below 0x10, so a zero is prefixed. Example: 0x0A gives "a", padded to "0a"
            // and later uppercased to "0A".
            for (int index = 0; index < bytes.length; index++) {
                retStr = Integer.toHexString(bytes[index] & 0xFF);
                if (retStr.length() == 1) {
                    sb.append("0"+retStr);
                } else {
                    sb.append(retStr);
                }
            }
            result = sb.toString().toUpperCase();
        }
        return result;
    }

    /**
     * des解密
     *
     * @param data   加密字符串
     * @param encKey 加密key
     * @return 解密后字符串
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String decryptDes(String data, String encKey) throws InvalidKeyException,
            InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        String result = null;
        if (data != null) {

            // Same key rules as encryptDes: at least 8 bytes, and a null key throws.
            DESKeySpec dks = new DESKeySpec(encKey.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                keyFactory = SecretKeyFactory.getInstance("DES");
                cipher = Cipher.getInstance("DES");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return result;
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(dks));
            // 真正开始解密操作
            byte[] bys = new byte[data.length() / 2];
            // Reads the hex two characters at a time. data must have an even length and only hex
            // digits, or substring or parseInt throws. Example: "0AFF" gives bytes 0x0A and 0xFF,
            // where 255 is cast to -1.
            for (int i = 0, len = data.length(); i < len; i += 2) {
                bys[i / 2] = (byte) Integer.parseInt(data.substring(i, i + 2), 16);
            }
            // The decrypted bytes become a String in the default charset, matching the getBytes
            // used on encryption.
            result = new String(cipher.doFinal(bys));
        }
        return result;
    }
}
