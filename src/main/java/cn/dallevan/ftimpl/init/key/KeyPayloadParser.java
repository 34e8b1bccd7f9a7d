/*
 * Parses key lines of the form "id|base64" and installs the decoded bytes in KeyRegistry under the
 * numeric id. applyPayloadWithKeys also hands two further keys to CryptoProvider, but only after
 * the registry update has succeeded.
 */
package cn.dallevan.ftimpl.init.key;

import android.util.Base64;
import android.util.Pair;

import cn.dallevan.base.security.CryptoProvider;
import cn.dallevan.base.security.KeyRegistry;

public class KeyPayloadParser {

    public void applyPayload(String line) throws Exception {
        Pair<Integer, byte[]> idPair = parsePayload(line);
        KeyRegistry.getInstance().setKey(idPair.first, idPair.second);
    }

    public void applyPayloadWithKeys(String line, byte[] rsaPublicKey, byte[] rc4Key) throws Exception {
        // If parsing throws, the exception propagates before CryptoProvider is touched, so neither
        // store changes.
        applyPayload(line);
        CryptoProvider.getInstance().setKeys(rsaPublicKey, rc4Key);
    }

    public Pair<Integer, byte[]> parsePayload(String line) throws Exception {
        // Example: "7|QUJD" yields id 7 and the Base64 decoding of "QUJD". Text with no "|" throws
        // ArrayIndexOutOfBoundsException, a non-numeric id throws NumberFormatException, and any
        // text after a second "|" is ignored.
        String[] arr = line.split("\\|");
        int id = Integer.parseInt(arr[0]);
        byte[] payload = Base64.decode(arr[1], Base64.DEFAULT);
        return Pair.create(id, payload);
    }
}
