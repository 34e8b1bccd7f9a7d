package com.selberix.channel.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TestApks {

    /** A jar with v1 signature files, and optionally an APK Signing Block holding one v2 pair. */
    public static String make(File file, boolean withSigningBlock) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String entry : new String[]{"classes.dex", "META-INF/CERT.SF", "META-INF/CERT.RSA"}) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(entry.getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        byte[] data = bytes.toByteArray();
        if (withSigningBlock) {
            ByteBuffer eocd = ByteBuffer.wrap(data, data.length - 22, 22).order(ByteOrder.LITTLE_ENDIAN);
            int centralDir = eocd.getInt(data.length - 22 + 16);
            byte[] signature = "v2 signature".getBytes("UTF-8");
            ByteBuffer block = ByteBuffer.allocate(12 + signature.length + 32).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(block.capacity() - 8).putLong(signature.length + 4).putInt(0x7109871a).put(signature)
                    .putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes("UTF-8"));
            ByteBuffer out = ByteBuffer.allocate(data.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            out.put(data, 0, centralDir).put(block.array()).put(data, centralDir, data.length - centralDir);
            out.putInt(out.capacity() - 22 + 16, centralDir + block.capacity());
            data = out.array();
        }
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(data);
        stream.close();
        return file.getPath();
    }
}
