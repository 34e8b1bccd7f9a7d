/*
 * Offers a fluent builder for a file handle, but each setter ignores its argument and returns the
 * same builder, so build yields a handle with no state. That handle's readBytes returns null and
 * writeBytes returns true without touching any data.
 */
package cn.dallevan.base.security.file;

import cn.dallevan.base.file.AssetInput;
import cn.dallevan.base.file.FileTarget;

public class FileHandle {

    public static class Builder {
        public Builder setFile(FileTarget value) {
            return this;
        }

        public Builder setSpec(AssetInput value) {
            return this;
        }

        public Builder readBytes() {
            return this;
        }

        public Builder setEncrypter(SafetyFile.FileEncrypter encrypter) {
            return this;
        }

        public Builder setMd5Name(String md5Name) {
            return this;

        }

        public Builder disableCache() {
            return this;
        }

        public FileHandle build() {
            return new FileHandle();
        }
    }

    public byte[] readBytes() throws Exception {
        return null;
    }

    public boolean writeBytes(byte[] data) throws Exception {
        return true;
    }
}
