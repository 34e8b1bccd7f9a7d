package cn.brivovia.library.zip;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.zip.ZipException;

/**
 * 读写zip文件 "end of central directory record" 中的注释
 */
public class ZipComment {

    private static final NGLog LOGGER = NGLog.getLogger(ZipComment.class
            .getName());

    /**
     * End of central directory signature
     */
    protected static final UnsignedInt END_SIGNATURE = new UnsignedInt(0x06054b50L);

    /**
     * Offset of the comment length field inside the "end of central directory record"
     */
    private static final long COMMENT_LENGTH_OFFSET = 20;

    /**
     * "End of central directory record" data size
     */
    private static final long EOCD_SIZE = 22;

    /**
     * 读取源文件apk的注释
     * 
     * @param srcArchivePath
     *            源文件apk
     * @return 源文件apk的注释byte[]
     * @throws IOException
     *             <ul>
     *             <li>if unable to read the file.
     *             <li>if the file is not a zip file.
     *             </ul>
     */
    public static byte[] readComment(String srcArchivePath) throws IOException {
        // The finally block closes the file and logs the elapsed time even when reading throws.
        RandomAccessFile raSrcArchive = null;
        long startTimeNanos = System.nanoTime();
        try {
            raSrcArchive = new RandomAccessFile(srcArchivePath, "r");
            return readCommentBytes(raSrcArchive);
        } finally {
            if (raSrcArchive != null) {
                raSrcArchive.close();
            }
            long endTimeNanos = System.nanoTime();
            // For example, 1,234,567 ns times 1e-6 is formatted as "1.23ms".
            LOGGER.debug("readComment : " + srcArchivePath + ", "
                    + new DecimalFormat("#0.00") // 格式到小数点后两位
                            .format((endTimeNanos - startTimeNanos)
                                    * 1e-6) // 将纳秒转换为毫秒
                    + "ms");
        }
    }

    /**
     * 从RandomAccessFile指定的Zip文件读取注释
     * 
     * @param raSrcArchive
     * @return 注释byte[]，没有注释时为null
     * @throws IOException
     */
    private static byte[] readCommentBytes(RandomAccessFile raSrcArchive)
            throws IOException {

        // comment length starts last 2 bytes
        boolean zipSignatureFound = false;
        // Start at length minus 22, where a record with an empty comment would begin, then step
        // back one byte at a time over any comment bytes.
        long srcFileEOCDPosition = raSrcArchive.length() - EOCD_SIZE;

        raSrcArchive.seek(srcFileEOCDPosition);

        // These are the little-endian signature bytes. Comparing them with read(), which returns
        // 0..255, works because all four bytes are below 0x80 and so have no sign.
        byte[] endSignatureBytes = END_SIGNATURE.toBytes();
        int byteFromArchive = raSrcArchive.read();

        // scan backwards for signature
        while (byteFromArchive != -1) {

            if (byteFromArchive == endSignatureBytes[0]) {
                // we found first byte of central directory signature
                // try if the rest match
                if (raSrcArchive.read() == endSignatureBytes[1]
                        && raSrcArchive.read() == endSignatureBytes[2]
                        && raSrcArchive.read() == endSignatureBytes[3]) {
                    // we found EOCD !
                    zipSignatureFound = true;
                    // After the break, srcFileEOCDPosition still points at the first signature
                    // byte.
                    break;
                }
            }
            // A partial match has already moved the file pointer, so seek again from the saved
            // position instead of reading on.
            srcFileEOCDPosition--;
            raSrcArchive.seek(srcFileEOCDPosition);
            byteFromArchive = raSrcArchive.read();
        }

        if (!zipSignatureFound) {
            throw new ZipException("archive is not a ZIP archive");
        }

        // we are on start of "end of central directory record"

        // read comment length
        raSrcArchive.seek(srcFileEOCDPosition + COMMENT_LENGTH_OFFSET);
        byte[] commentLength = new byte[2];
        raSrcArchive.readFully(commentLength);

        // The comment length is stored as two little-endian bytes at offset 20 of the record.
        UnsignedShort srcFileECommentLength = new UnsignedShort(commentLength);

        int srcIntECommentLength = srcFileECommentLength.getValue();

        byte[] srcFileECommentBytes = null;
        // A zero length returns null rather than an empty array, and callers test for null.
        if (srcIntECommentLength == 0) {
            // no comment
        } else {
            srcFileECommentBytes = new byte[srcIntECommentLength];

            /**
             * this method reads up to byteArray.length bytes of data from the
             * input stream into an array of bytes. An attempt is made to read
             * as many as byteArray.length bytes, but a smaller number may be
             * read. The number of bytes actually read is returned as an
             * integer.
             */
            raSrcArchive.read(srcFileECommentBytes);
        }

        return srcFileECommentBytes;
    }

    /**
     * 向dest文件中写入comment
     * 
     * @param srcArchivePath
     * @param destArchivePath
     * @param comment
     *            comment意味着要在dest文件后加入的注释byte[]
     * @throws IOException
     *             <ul>
     *             <li>if unable to read the file.
     *             <li>if the file is not a zip file.
     *             </ul>
     */
    public static boolean writeComment(String srcArchivePath,
            String destArchivePath, byte[] comment) throws IOException {

        RandomAccessFile raSrcArchive = null;
        // dest becomes an exact copy of src first, so the record offset found in src is also valid
        // in dest, and only the length and comment bytes are overwritten.
        FileUtils.prepareFile(destArchivePath);
        FileUtils.copyFile(srcArchivePath, destArchivePath);

        // Timing starts after the copy, so the logged time covers only the in-place rewrite.
        long startTimeNanos = System.nanoTime();

        RandomAccessFile raDestArchive = null;
        try {
            raSrcArchive = new RandomAccessFile(new File(srcArchivePath), "r");
            raDestArchive = new RandomAccessFile(new File(destArchivePath),
                    "rw");

            return writeCommentBytes(raSrcArchive, raDestArchive, comment);
        } finally {
            if (raSrcArchive != null) {
                raSrcArchive.close();
            }
            if (raDestArchive != null) {
                raDestArchive.close();
            }
            long endTimeNanos = System.nanoTime();
            LOGGER.debug("writeComment : " + destArchivePath + ", "
                    + new DecimalFormat("#0.00") // 格式到小数点后两位
                            .format((endTimeNanos - startTimeNanos)
                                    * 1e-6) // 将纳秒转换为毫秒
                    + "ms");
        }
    }

    private static boolean writeCommentBytes(RandomAccessFile raSrcArchive,
            RandomAccessFile raDestArchove, byte[] comment) throws IOException {

        // comment length starts last 2 bytes
        boolean zipSignatureFound = false;
        // This is the same backward signature scan as in readCommentBytes, run on src so the
        // record is located before dest is touched.
        long srcFileEOCDPosition = raSrcArchive.length() - EOCD_SIZE;

        raSrcArchive.seek(srcFileEOCDPosition);

        byte[] endSignatureBytes = END_SIGNATURE.toBytes();
        int byteFromSrcArchive = raSrcArchive.read();

        // scan backwards for signature
        while (byteFromSrcArchive != -1) {

            if (byteFromSrcArchive == endSignatureBytes[0]) {
                // we found first byte of central directory signature
                // try if the rest match
                if (raSrcArchive.read() == endSignatureBytes[1]
                        && raSrcArchive.read() == endSignatureBytes[2]
                        && raSrcArchive.read() == endSignatureBytes[3]) {

                    // we have found EOCD !
                    zipSignatureFound = true;
                    break;
                }
            }
            srcFileEOCDPosition--;
            raSrcArchive.seek(srcFileEOCDPosition);
            byteFromSrcArchive = raSrcArchive.read();
        }

        if (!zipSignatureFound) {
            throw new ZipException("srcArchive is not a ZIP archive");
        }

        /**
         * we have found EOCD !
         */
        // read comment length
        // comment length starts last 2 bytes
        long srcFileEOCDDirPosition = srcFileEOCDPosition;

        raSrcArchive.seek(srcFileEOCDDirPosition + COMMENT_LENGTH_OFFSET);
        byte[] sInt = new byte[2];
        raSrcArchive.readFully(sInt);

        UnsignedShort sCommentLength = new UnsignedShort(sInt);

        int sIntCommentLength = sCommentLength.getValue();

        // set new comment length
        UnsignedShort UnsignedCommentLength = new UnsignedShort(
                comment.length);

        byte[] commentLength = UnsignedCommentLength.toBytes();

        /**
         * set new comment length
         */
        raDestArchove.seek(srcFileEOCDDirPosition + COMMENT_LENGTH_OFFSET);

        // The new comment is written directly after its length field, at record offset 22.
        raDestArchove.write(commentLength);

        /**
         * write the comment
         */
        raDestArchove.write(comment);
        /**
         * src文件中原注释之后剩余的字节数
         */
        long restLength = raSrcArchive.length() - srcFileEOCDDirPosition
                - COMMENT_LENGTH_OFFSET - 2 - sIntCommentLength;

        if (restLength < 0) {
            throw new ZipException(
                    "srcArchive 's restLength is less than 0");
        }

        if (restLength > 0) {

            /**
             * copy the block after comment
             */
            raSrcArchive.seek(srcFileEOCDDirPosition + COMMENT_LENGTH_OFFSET
                    + 2 + sIntCommentLength);

            // The trailing bytes are copied in 4-byte chunks until end of file.
            byte[] readByte = new byte[4];
            while (true) {
                int readLength = raSrcArchive.read(readByte);
                if (readLength == -1)
                    break;

                raDestArchove.write(readByte, 0, readLength);
            }
        }

        raDestArchove.setLength(raDestArchove.getFilePointer());

        // This always returns true. Every failure surfaces as an exception.
        return true;
    }

    /**
     * Utility class for handling unsigned 2-bytes integer (although 0xFFFF is
     * not valid value in zip).
     */
    public static final class UnsignedShort implements Cloneable {

        private int value;

        public UnsignedShort(byte[] byteArray) {
            this(byteArray, 0);
        }

        /**
         * Little-endian: byteArray[offset] is the low byte. The & 0xFF masks undo sign extension,
         * so {0x34, 0x12} becomes 0x1234.
         */
        public UnsignedShort(byte[] byteArray, int offset) {
            value = (byteArray[offset + 1] << 8) & 0xFF00;
            value += byteArray[offset] & 0xFF;
        }

        /**
         * The value is stored unchecked. toBytes keeps only its low 16 bits.
         */
        public UnsignedShort(int integer) {
            value = integer;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof UnsignedShort) {
                return value == ((UnsignedShort) o).getValue() ? true : false;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return value;
        }

        /**
         * Little-endian output, so 0x1234 becomes {0x34, 0x12}.
         */
        public byte[] toBytes() {
            byte[] byteArray = new byte[2];
            // avoid auto convert to integer -> result in value > 127
            int i = value & 0xFF;
            byteArray[0] = (byte) i;
            i = (value & 0xFF00) >> 8;
            byteArray[1] = (byte) i;
            return byteArray;
        }
    }

    /**
     * Utility class for handling unsigned 4-bytes integer.
     */
    public static final class UnsignedInt implements Cloneable {

        private long value;

        public UnsignedInt(byte[] byteArray) {
            this(byteArray, 0);
        }

        public UnsignedInt(byte[] byteArray, int offset) {
            // The shift yields an int that may be negative. Masking with a long constant widens
            // it, so the result lies in 0..2^32-1. For example, {0x50, 0x4B, 0x05, 0x06} gives
            // 0x06054B50.
            value = (byteArray[offset + 3] << 24) & 0xFF000000L;
            value += (byteArray[offset + 2] << 16) & 0xFF0000;
            value += (byteArray[offset + 1] << 8) & 0xFF00;
            value += byteArray[offset] & 0xFF;
        }

        public UnsignedInt(long longValue) {
            value = longValue;
        }

        public long getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof UnsignedInt) {
                return value == ((UnsignedInt) o).getValue() ? true : false;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // The cast truncates, so values above Integer.MAX_VALUE hash to negative ints.
            return (int) value;
        }

        /**
         * Little-endian, the reverse of the byte-array constructor. END_SIGNATURE yields {0x50,
         * 0x4B, 0x05, 0x06}.
         */
        public byte[] toBytes() {
            byte[] byteArray = new byte[4];
            // avoid auto convert to integer -> result in let value > 127
            int i = (int) (value & 0xFFL);
            byteArray[0] = (byte) i;
            i = (int) ((value & 0xFF00L) >> 8);
            byteArray[1] = (byte) i;
            i = (int) ((value & 0xFF0000L) >> 16);
            byteArray[2] = (byte) i;
            i = (int) ((value & 0xFF000000L) >> 24);
            byteArray[3] = (byte) i;
            return byteArray;
        }
    }

}
