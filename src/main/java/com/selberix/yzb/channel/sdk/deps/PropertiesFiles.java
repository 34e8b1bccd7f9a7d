package com.selberix.yzb.channel.sdk.deps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Properties;

/**
 * Channel properties in a ZIP comment, in the pack-info layout the other comment readers of the
 * project use: magic 0x4D98 (2 bytes, little-endian), length N (2 bytes), N bytes of Properties
 * text, then any extra bytes.
 */
public class PropertiesFiles {

    static final int MAGIC = 0x4D98;
    static final String CHANNEL_KEY = "c";

    /**
     * Returns the properties of a comment, or null when there is no comment.
     */
    public static Properties load(byte[] comment) throws IOException {
        if (comment == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(comment).order(ByteOrder.LITTLE_ENDIAN);
        if (comment.length <= 4 || (buffer.getShort() & 0xffff) != MAGIC) {
            throw new ProtocolException("unknown comment protocol");
        }
        int length = buffer.getShort() & 0xffff;
        if (length > buffer.remaining()) {
            throw new IOException("comment length is not right");
        }
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(comment, 4, length));
        return properties;
    }

    /**
     * Copies srcApk to destApk with a comment holding the channel (key "c") and the extra values.
     */
    public static void write(String srcApk, String destApk, String channel, Map<String, String> extra)
            throws IOException {
        Properties properties = new Properties();
        if (extra != null) {
            properties.putAll(extra);
        }
        properties.setProperty(CHANNEL_KEY, channel);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        properties.store(text, null);
        byte[] body = text.toByteArray();
        ByteBuffer comment = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        comment.putShort((short) MAGIC).putShort((short) body.length).put(body);
        if (comment.capacity() > 0xffff) {
            throw new IOException("comment too long");
        }

        FileUtils.copy(new File(srcApk), new File(destApk));
        RandomAccessFile file = new RandomAccessFile(destApk, "rw");
        try {
            long eocd = FileStreams.findEocd(file);
            file.seek(eocd + FileStreams.EOCD_SIZE - 2);
            file.write(comment.capacity() & 0xff);
            file.write((comment.capacity() >> 8) & 0xff);
            file.write(comment.array());
            file.setLength(file.getFilePointer());
        } finally {
            file.close();
        }
    }
}
