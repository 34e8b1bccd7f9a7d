package com.selberix.yzb.channel.sdk.deps;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

/**
 * Reads the comment of a ZIP file from its end-of-central-directory record.
 */
public class FileStreams {

    static final int EOCD_SIGNATURE = 0x06054b50;
    static final int EOCD_SIZE = 22;

    /**
     * Returns the comment bytes, or null when the file has no comment.
     */
    public static byte[] open(String filePath) throws IOException {
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        try {
            long eocd = findEocd(file);
            file.seek(eocd + EOCD_SIZE - 2);
            int length = readShortLE(file);
            if (length == 0) {
                return null;
            }
            byte[] comment = new byte[length];
            file.readFully(comment);
            return comment;
        } finally {
            file.close();
        }
    }

    /**
     * Offset of the end-of-central-directory record: the one whose comment runs to the end of the
     * file.
     */
    public static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        for (int commentLength = 0; commentLength <= 0xffff; commentLength++) {
            long pos = length - EOCD_SIZE - commentLength;
            if (pos < 0) {
                break;
            }
            file.seek(pos);
            if (readIntLE(file) == EOCD_SIGNATURE) {
                file.seek(pos + EOCD_SIZE - 2);
                if (readShortLE(file) == commentLength) {
                    return pos;
                }
            }
        }
        throw new ZipException("archive is not a ZIP archive");
    }

    static int readShortLE(RandomAccessFile file) throws IOException {
        return file.read() | (file.read() << 8);
    }

    public static int readIntLE(RandomAccessFile file) throws IOException {
        return readShortLE(file) | (readShortLE(file) << 16);
    }
}
