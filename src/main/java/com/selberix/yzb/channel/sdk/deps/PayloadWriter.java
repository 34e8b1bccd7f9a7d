package com.selberix.yzb.channel.sdk.deps;

import com.selberix.yzb.channel.sdk.deps.check.ApkSignatureSchemeV2Verifier;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Adds or replaces one id-value pair in the APK Signing Block of a file. The pairs other than the
 * v2 signature are not covered by it, so the signature stays valid; the central directory offset
 * in the end record is moved by the change in block size.
 */
public class PayloadWriter {

    public static void putPair(File apk, int id, String value) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apk, "rw");
        try {
            ApkSignatureSchemeV2Verifier.SigningBlock info = ApkSignatureSchemeV2Verifier.findSigningBlock(file);
            Map<Integer, ByteBuffer> pairs = info == null ? null : info.getPairs();
            if (pairs == null) {
                throw new IOException("no APK Signing Block in " + apk);
            }
            pairs.put(id, ByteBuffer.wrap(value.getBytes(Charset.forName("UTF-8"))));

            int pairsSize = 0;
            for (ByteBuffer pair : pairs.values()) {
                pairsSize += 12 + pair.remaining();
            }
            ByteBuffer block = ByteBuffer.allocate(pairsSize + 32).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(pairsSize + 24);
            for (Map.Entry<Integer, ByteBuffer> pair : pairs.entrySet()) {
                block.putLong(pair.getValue().remaining() + 4);
                block.putInt(pair.getKey());
                block.put(pair.getValue().duplicate());
            }
            block.putLong(pairsSize + 24);
            block.putLong(ApkSignatureSchemeV2Verifier.MAGIC_LO);
            block.putLong(ApkSignatureSchemeV2Verifier.MAGIC_HI);

            byte[] tail = new byte[(int) (file.length() - info.centralDirOffset)];
            file.seek(info.centralDirOffset);
            file.readFully(tail);
            long newCentralDir = info.blockOffset + block.capacity();
            ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((int) (info.eocdOffset - info.centralDirOffset) + 16, (int) newCentralDir);

            file.seek(info.blockOffset);
            file.write(block.array());
            file.write(tail);
            file.setLength(file.getFilePointer());
        } finally {
            file.close();
        }
    }
}
