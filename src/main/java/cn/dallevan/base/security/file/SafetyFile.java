/*
 * Keeps a byte array in a file in encrypted form and records the MD5 of the encrypted bytes in a
 * keeper under a name. A write encrypts the data, writes it, then stores the digest. A read
 * compares the file's digest with the stored one and decrypts only on a match; otherwise it clears
 * the file and drops the record. A file can be read back only with the same encrypter it was
 * written with and the keeper that holds its digest.
 */
package cn.dallevan.base.security.file;

import cn.dallevan.base.file.FileTarget;
import cn.dallevan.base.security.Hasher;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;

public class SafetyFile {

    /**
     * The default keeper stores nothing and answers null to every lookup, so digests are kept only
     * once a real keeper is set.
     */
    private static final FileMD5Keeper DEFAULT_KEEPER = new FileMD5Keeper() {
        @Override
        public String getMD5(String name) {
            return null;
        }

        @Override
        public void update(String name, String md5) {

        }

        @Override
        public void remove(String name) {

        }
    };
    private static final FileEncrypter DEFAULT_ENCRYPTER = new DefaultFileEncrypter();

    private FileTarget file;
    private String md5Name;
    private FileMD5Keeper keeper = DEFAULT_KEEPER;
    private FileEncrypter encrypter = DEFAULT_ENCRYPTER;

    /**
     * A file and a non-empty md5Name are both required; the name is the key this file's digest is
     * stored and looked up under in the keeper.
     */
    public SafetyFile(FileTarget file, String md5Name) {
        this.file = file;
        this.md5Name = md5Name;
        Check.ensure(this.file != null && !StringUtil.isEmpty(this.md5Name));
    }

    /**
     * A null keeper is reported through Check.ensure, and the current keeper stays in place.
     */
    public void setKeeper(FileMD5Keeper keeper) {
        if (keeper == null) {
            Check.ensure(false, "Parameter of keeper cannot be null.");
        } else {
            this.keeper = keeper;
        }
    }

    public void setEncrypter(FileEncrypter encrypter) {
        if (encrypter == null) {
            Check.ensure(false, "Parameter of encrypter cannot be null.");
        } else {
            this.encrypter = encrypter;
        }
    }

    public boolean exists() {
        return file.exists();
    }

    public byte[] read() throws Exception {
        byte[] byteData = null;
        InputStream inputStream = file.toInputStream();
        if (inputStream != null) {
            // The digest is taken over the encrypted bytes, the same bytes write hashes, so the
            // check runs before any decryption.
            byte[] encrypted = StreamUtil.readAndClose(inputStream);
            String digest = Hasher.md5(encrypted);
            String md5 = keeper.getMD5(md5Name);
            if (StringUtil.equalsIgnoreCase(digest, md5)) {
                byteData = encrypter.decrypt(encrypted);
            } else {
                // On a mismatch the file is cleared and null is returned, so callers see altered
                // content as absent.
                file.clear();
                keeper.remove(md5Name); // failed to read, remove the md5 record
            }
        }
        return byteData;
    }

    public boolean write(byte[] data) throws Exception {
        boolean success = false;
        OutputStream outputStream = file.toOutputStream();
        byte[] encrypted = encrypter.encrypt(data);
        if (StreamUtil.writeAndClose(encrypted, outputStream)) {
            success = true;
            // The digest is recorded only after writeAndClose reports success; a failed write
            // leaves the earlier record untouched.
            keeper.update(md5Name, Hasher.md5(encrypted));
        }
        return success;
    }

    public interface FileMD5Keeper {
        String getMD5(String md5Name);

        void update(String md5Name, String value);

        void remove(String md5Name);
    }

    public interface FileEncrypter {
        byte[] encrypt(byte[] input);

        byte[] decrypt(byte[] input);
    }

    /**
     * Returns the given array itself in both directions, so plain bytes are stored while the MD5
     * check still applies.
     */
    public static final class NoOpEncrypter implements FileEncrypter {

        @Override
        public byte[] encrypt(byte[] input) {
            return input;
        }

        @Override
        public byte[] decrypt(byte[] input) {
            return input;
        }

    }

    @Override
    public String toString() {
        String desc = "{File:" + file.toString() + "\n";
        desc += "MD5Name:" + md5Name + "\n";

        desc += "Encrypter:";
        // Defaults are recognised by identity and printed as DEFAULT instead of through their own
        // toString.
        if (encrypter == DEFAULT_ENCRYPTER) {
            desc += "DEFAULT\n";
        } else {
            desc += encrypter.toString() + "\n";
        }

        desc += "MD5Keeper:";
        if (keeper == DEFAULT_KEEPER) {
            desc += "DEFAULT\n";
        } else {
            desc += keeper.toString() + "\n";
        }

        desc += "}";

        return desc;
    }
}
