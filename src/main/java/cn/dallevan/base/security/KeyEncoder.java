package cn.dallevan.base.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Wraps a request's AES key or iv for the server: RSA with the registry key (an X.509 public key),
 * then Base64.
 */
public class KeyEncoder {

    private static final KeyEncoder INSTANCE = new KeyEncoder();

    public static KeyEncoder getInstance() {
        return INSTANCE;
    }

    /**
     * Throws when no registry key is set yet.
     */
    public String encode(byte[] data) throws Exception {
        byte[] serverKey = KeyRegistry.getInstance().getKey();
        if (serverKey == null) {
            throw new IllegalStateException("No server key registered.");
        }
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(serverKey));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return new String(Base64.encode(cipher.doFinal(data), Base64.DEFAULT));
    }
}
