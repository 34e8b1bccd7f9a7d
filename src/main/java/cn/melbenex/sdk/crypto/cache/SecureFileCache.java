/*
 * Keeps one file of encrypted bytes guarded by an MD5 digest stored under a separate name in a
 * KeeperStore. write encrypts and writes the data, and only after a successful write records the
 * hex MD5 of the ciphertext. read hashes the bytes on disk, decrypts only when they match the
 * stored digest, and otherwise deletes both file and digest. Encrypter and keeper default to the
 * AES and preferences implementations.
 */
package cn.melbenex.sdk.crypto.cache;

import cn.melbenex.sdk.io.StreamUtils;
import cn.melbenex.sdk.utils.Md5Utils;
import cn.melbenex.sdk.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class SecureFileCache {

    private static final KeeperStore DEFAULT_KEEPER = new Md5KeeperImpl();
    private static final Encrypter DEFAULT_ENCRYPTER = new AesEncrypter();

    private KeeperStore keeper = DEFAULT_KEEPER;
    private Encrypter encrypter = DEFAULT_ENCRYPTER;

    private String filePath;
    private String md5Name;

    public SecureFileCache(String file, String key) {
        filePath = file;
        md5Name = key;
    }

    /**
     * A null argument is ignored and the current keeper stays.
     */
    public void setKeeper(KeeperStore keeper) {
        if (keeper != null) {
            this.keeper = keeper;
        }
    }

    /**
     * Null is ignored here as well.
     */
    public void setEncrypter(Encrypter encrypter) {
        if (encrypter != null) {
            this.encrypter = encrypter;
        }
    }

    public boolean exists2() {
        return new File(filePath).exists();
    }

    // A file whose MD5 does not match the stored one is deleted together with its MD5 entry
    public byte[] read() throws Exception {
        byte[] ret = null;
        // FileInputStream throws when the file is missing, so read propagates that exception;
        // exists2 lets callers check first.
        InputStream in = StreamUtils.openInputStream(filePath);
        if (in != null) {
            byte[] raw = StreamUtils.readAndClose(in);
            String localMd5 = Md5Utils.md5Hex(raw);
            String curMd5 = keeper.get(md5Name);
            // Any mismatch deletes the file and its digest, so a later read fails to open it.
            if (StringUtils.isEqual(localMd5, curMd5)) {
                ret = encrypter.decrypt(raw);
            } else {
                new File(filePath).delete();
                keeper.remove(md5Name);
                ret = null;
            }
        }
        return ret;
    }

    public boolean write(byte[] data) throws Exception {
        boolean ret = false;
        // Opening without append truncates the file before encryption runs; the digest changes
        // only when writeAndClose succeeds, and a null or empty encryption result counts as
        // failure.
        OutputStream out = StreamUtils.openOutputStream(filePath.toString(), false);
        byte[] encryptData = encrypter.encrypt(data);
        if (StreamUtils.writeAndClose(encryptData, out)) {
            keeper.put(md5Name, Md5Utils.md5Hex(encryptData));
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("{File:").append(filePath.toString()).append("\n");
        s.append("MD5Name:").append(md5Name).append("\n");
        s.append("Encrypter:");
        // Compared by reference, so only the shared default instances print as DEFAULT.
        if (encrypter == DEFAULT_ENCRYPTER) {
            s.append("DEFAULT\n");
        } else {
            s.append(encrypter.toString()).append("\n");
        }
        s.append("MD5Keeper:");
        if (keeper == DEFAULT_KEEPER) {
            s.append("DEFAULT\n");
        } else {
            s.append(keeper.toString()).append("\n");
        }
        s.append("}");
        return s.toString();
    }

    public static interface Encrypter {

        byte[] encrypt(byte[] data);

        byte[] decrypt(byte[] data);

    }

    public static interface KeeperStore {

        void put(String key, String value);

        String get(String key);

        void remove(String key);

    }

    /**
     * Identity transform for storing plain bytes while keeping the MD5 check.
     */
    public static final class PlainEncrypter implements Encrypter {

        @Override
        public byte[] encrypt(byte[] data) {
            return data;
        }

        @Override
        public byte[] decrypt(byte[] data) {
            return data;

        }
    }

}
