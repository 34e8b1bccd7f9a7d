/*
 * Verifies server certificates for the socket factory that HttpRequestUtil builds. A chain is
 * accepted only after three checks pass in turn: the leaf key must be RSA, every platform default
 * X509 trust manager must accept the chain, and the hex form of the leaf key's encoding must equal
 * a pinned entry. Client chains are not checked, and no accepted issuers are reported.
 */
package cn.brivovia.library.net;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 基于公钥的http pinning
 *
 */
final class PinnedTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Each entry is compared, ignoring case, with the hex text built from the leaf key's encoded
     * bytes in checkServerTrusted.
     */
    private String[] pinnedPublicKeys = new String[]{""
    };

    /**
     * Checks run in order: chain present and non-empty, RSA leaf key, platform trust, then the
     * leaf key pin. Any failure rejects the connection.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A null or empty chain raises IllegalArgumentException, not CertificateException.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        if (!(chain[0].getPublicKey() instanceof RSAPublicKey)) {
            throw new CertificateException("checkServerTrusted: Public key is not RSA");
        }

        // 默认检测
        try {
            // Initialising with a null KeyStore loads the platform's default trust store; any
            // exception, including a cast failure, is wrapped as CertificateException.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init((KeyStore) null);
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // Pin 确认
        RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();
        // Signum 1 reads the bytes as unsigned, and toString(16) drops leading zeros: bytes 0x0A
        // 0x30 give "a30", so a pin must be written the same way.
        String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);
        boolean matched = false;
        for (int i = 0; i < pinnedPublicKeys.length; i++) {
            matched = pinnedPublicKeys[i].equalsIgnoreCase(encoded);
            if (matched) break;
        }
        // The message lists the pins and the hex that was received.
        if (!matched) {
            throw new CertificateException("checkServerTrusted: Expected public key: " + Arrays.toString(pinnedPublicKeys)
                    + ", got public key:" + encoded);
        }

    }

}
