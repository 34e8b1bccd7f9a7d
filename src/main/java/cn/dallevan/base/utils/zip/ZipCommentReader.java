/*
 * Extracts the archive comment from a ZIP (APK) file by locating its end-of-central-directory
 * record, and supplies the little-endian ZipLong and ZipShort value types used for the record's
 * fields and for the header check in SubChannelReader. readComment opens the file read-only, hands
 * the search and read to readCommentFrom, and closes the file in finally even when that throws.
 */
package cn.dallevan.base.utils.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

public class ZipCommentReader {

    /**
     * 22 bytes is the record size with an empty comment, so the search starts at the last position
     * where the record can begin; the comment length field sits 20 bytes into it.
     */
    private static final long eocdSize = 22;
    private static final long commentLengthOffset = 20;
    protected static final ZipLong eocdSignature = new ZipLong(0x06054b50L);

    public static byte[] readComment(String apkPath) throws IOException {
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(apkPath, "r");
            return readCommentFrom(rf);
        } finally {
            if (rf != null) {
                rf.close();
            }
        }
    }

    private static byte[] readCommentFrom(RandomAccessFile rf) throws IOException {
        // If the file is shorter than 22 bytes, pos is negative and RandomAccessFile.seek throws
        // IOException.
        long pos = rf.length() - eocdSize;

        boolean found = false;
        rf.seek(pos);

        byte[] signature = eocdSignature.toBytes();
        int myByte = rf.read();
        // 从文件末尾向前逐字节查找中央目录结束标记
        while (myByte != -1) {
            // read returns 0 to 255 while signature holds signed bytes; the comparison works
            // because the signature bytes 0x50, 0x4B, 0x05 and 0x06 are all below 0x80. A partial
            // match moves the file pointer, and the seek below resets it.
            if (myByte == signature[0] && rf.read() == signature[1] && rf.read() == signature[2]
                    && rf.read() == signature[3]) {
                found = true;
                break;
            }
            // Steps back one byte per miss, so a comment of c bytes is passed after about c steps.
            pos--;
            rf.seek(pos);
            myByte = rf.read();
        }
        if (!found) {
            throw new ZipException("archive is not a ZIP archive");
        }
        // pos still marks the record's first byte because it changes only on a miss.
        rf.seek(pos + commentLengthOffset);
        byte[] shortBuf = new byte[2];
        rf.readFully(shortBuf);
        ZipShort commentLength = new ZipShort(shortBuf);

        int myCommentLength = commentLength.getValue();
        byte[] comment = null;
        // A zero-length comment gives null, which readProperty treats as having no properties.
        if (myCommentLength == 0) {
            comment = null;
        } else {
            comment = new byte[myCommentLength];
            // The comment starts right after the length field, where readFully left the pointer,
            // so no extra seek is needed.
            rf.read(comment);
        }

        return comment;
    }


    /**
     * Unsigned 32-bit value held in a long, read and written least significant byte first, as ZIP
     * fields are.
     */
    public final static class ZipLong implements Cloneable {

        private long value;

        public ZipLong(long value) {
            this.value = value;
        }

        public ZipLong(byte[] bytes) {
            this(bytes, 0);
        }

        public ZipLong(byte[] bytes, int offset) {
            // The long mask keeps the top byte unsigned; example: bytes 50 4B 05 06 give
            // 0x06054B50.
            value = ((bytes[offset + 3] << 24) & 0xFF000000L);
            value += (bytes[offset + 2] << 16 & 0xFF0000);
            value += (bytes[offset + 1] << 8 & 0xFF00);
            value += (bytes[offset] & 0xFF);
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof ZipLong)) {
                return false;
            }
            return value == ((ZipLong)o).getValue();
        }

        /**
         * Inverse of the byte constructor: 0x06054B50 becomes {0x50, 0x4B, 0x05, 0x06}.
         */
        public byte[] toBytes() {
            byte[] result = new byte[4];
            result[0] = (byte) ((value & 0x000000FFL));
            result[1] = (byte) ((value & 0x0000FF00L) >> 8);
            result[2] = (byte) ((value & 0x00FF0000L) >> 16);
            result[3] = (byte) ((value & 0xFF000000L) >> 24);
            return result;
        }

        public long getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since both depend only on value.
            return (int) value;
        }
    }

    /**
     * Unsigned 16-bit value, low byte first; example: bytes {0x34, 0x12} give 0x1234.
     */
    public final static class ZipShort implements Cloneable {

        private int value;

        public ZipShort(byte[] bytes) {
            this(bytes, 0);
        }

        public ZipShort(byte[] bytes, int offset) {
            value = ((bytes[offset + 1] << 8) & 0xFF00);
            value += (bytes[offset] & 0xFF);
        }

        /**
         * The int is kept as given, while toBytes keeps only its low 16 bits, so a value above
         * 0xFFFF would not equal one read back from bytes.
         */
        public ZipShort(int value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof ZipShort)) {
                return false;
            }
            return value == ((ZipShort)o).getValue();
        }

        public byte[] toBytes() {
            byte[] result = new byte[2];
            result[0] = (byte) (value & 0x00FF);
            result[1] = (byte) ((value & 0xFF00) >> 8);
            return result;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return value;
        }
    }

}
