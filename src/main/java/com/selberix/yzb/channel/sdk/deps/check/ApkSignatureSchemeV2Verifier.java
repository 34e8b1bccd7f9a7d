package com.selberix.yzb.channel.sdk.deps.check;

import com.selberix.yzb.channel.sdk.deps.FileStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * APK Signature Scheme v2, written from the published format: the APK Signing Block sits right
 * before the ZIP central directory as [size u64][pairs: (len u64, id u32, value)...][size u64]
 * ["APK Sig Block 42"]; the v2 signature is the pair 0x7109871a. The channel SDK calls
 * findSigningBlock() to find the block in an open file or at a path, and verify() to verify.
 */
public class ApkSignatureSchemeV2Verifier {

    public static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;
    public static final long MAGIC_LO = 0x20676953204b5041L;
    public static final long MAGIC_HI = 0x3234206b636f6c42L;
    private static final int CHUNK_SIZE = 1024 * 1024;

    /**
     * The signing block of a file and where the parts of the file around it lie.
     */
    public static class SigningBlock {
        final ByteBuffer block;
        public final long blockOffset;
        public final long centralDirOffset;
        public final long eocdOffset;

        SigningBlock(ByteBuffer block, long blockOffset, long centralDirOffset, long eocdOffset) {
            this.block = block;
            this.blockOffset = blockOffset;
            this.centralDirOffset = centralDirOffset;
            this.eocdOffset = eocdOffset;
        }

        /**
         * The id-value pairs of the block in file order, or null when they are malformed.
         */
        public Map<Integer, ByteBuffer> getPairs() {
            ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            pairs.position(8);
            pairs.limit(block.capacity() - 24);
            Map<Integer, ByteBuffer> result = new LinkedHashMap<Integer, ByteBuffer>();
            try {
                while (pairs.hasRemaining()) {
                    long length = pairs.getLong();
                    if (length < 4 || length > pairs.remaining()) {
                        return null;
                    }
                    int id = pairs.getInt();
                    byte[] value = new byte[(int) length - 4];
                    pairs.get(value);
                    result.put(id, ByteBuffer.wrap(value));
                }
            } catch (BufferUnderflowException e) {
                return null;
            }
            return result;
        }

        /**
         * The whole block, size fields and magic included.
         */
        public ByteBuffer getBlock() {
            return block;
        }
    }

    /**
     * Finds the signing block, or returns null when the file has none.
     */
    public static SigningBlock findSigningBlock(RandomAccessFile file) throws IOException {
        long eocd = FileStreams.findEocd(file);
        file.seek(eocd + 16);
        long centralDir = FileStreams.readIntLE(file) & 0xffffffffL;
        if (centralDir < 32 || centralDir > eocd) {
            return null;
        }
        file.seek(centralDir - 24);
        long sizeInFooter = Long.reverseBytes(file.readLong());
        long lo = Long.reverseBytes(file.readLong());
        long hi = Long.reverseBytes(file.readLong());
        if (lo != MAGIC_LO || hi != MAGIC_HI) {
            return null;
        }
        long total = sizeInFooter + 8;
        long blockOffset = centralDir - total;
        if (sizeInFooter < 24 || blockOffset < 0 || total > Integer.MAX_VALUE) {
            return null;
        }
        byte[] block = new byte[(int) total];
        file.seek(blockOffset);
        file.readFully(block);
        if (ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN).getLong() != sizeInFooter) {
            return null;
        }
        return new SigningBlock(ByteBuffer.wrap(block), blockOffset, centralDir, eocd);
    }

    public static SigningBlock findSigningBlock(String filePath) throws IOException {
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        try {
            return findSigningBlock(file);
        } finally {
            file.close();
        }
    }

    /**
     * Verifies the v2 signatures of the file and returns each signer's certificates; an empty
     * array when the file has no valid v2 signature.
     */
    public static X509Certificate[][] verify(String filePath) {
        try {
            RandomAccessFile file = new RandomAccessFile(filePath, "r");
            try {
                SigningBlock info = findSigningBlock(file);
                Map<Integer, ByteBuffer> pairs = info == null ? null : info.getPairs();
                ByteBuffer v2 = pairs == null ? null : pairs.get(APK_SIGNATURE_SCHEME_V2_BLOCK_ID);
                if (v2 == null) {
                    return new X509Certificate[0][];
                }
                ByteBuffer signers = lengthPrefixed(v2.duplicate().order(ByteOrder.LITTLE_ENDIAN));
                List<X509Certificate[]> result = new ArrayList<X509Certificate[]>();
                while (signers.hasRemaining()) {
                    result.add(verifySigner(lengthPrefixed(signers), file, info));
                }
                return result.toArray(new X509Certificate[result.size()][]);
            } finally {
                file.close();
            }
        } catch (Exception e) {
            return new X509Certificate[0][];
        }
    }

    private static X509Certificate[] verifySigner(ByteBuffer signer, RandomAccessFile file, SigningBlock info) throws Exception {
        ByteBuffer signedData = lengthPrefixed(signer);
        ByteBuffer signatures = lengthPrefixed(signer);
        byte[] publicKeyBytes = bytes(lengthPrefixed(signer));

        int bestAlgorithm = -1;
        byte[] bestSignature = null;
        while (signatures.hasRemaining()) {
            ByteBuffer signature = lengthPrefixed(signatures);
            int algorithm = signature.getInt();
            if (digestOf(algorithm) != null && (bestAlgorithm == -1 || strength(algorithm) > strength(bestAlgorithm))) {
                bestAlgorithm = algorithm;
                bestSignature = bytes(lengthPrefixed(signature));
            }
        }
        if (bestAlgorithm == -1) {
            throw new SecurityException("no supported signature");
        }
        String keyAlgorithm = (bestAlgorithm >> 8) == 1 ? "RSA" : (bestAlgorithm >> 8) == 2 ? "EC" : "DSA";
        PublicKey publicKey = KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        Signature verifier = signatureOf(bestAlgorithm);
        verifier.initVerify(publicKey);
        verifier.update(signedData.duplicate());
        if (!verifier.verify(bestSignature)) {
            throw new SecurityException("signature does not verify");
        }

        ByteBuffer digests = lengthPrefixed(signedData);
        ByteBuffer certificates = lengthPrefixed(signedData);
        byte[] expected = null;
        while (digests.hasRemaining()) {
            ByteBuffer digest = lengthPrefixed(digests);
            if (digest.getInt() == bestAlgorithm) {
                expected = bytes(lengthPrefixed(digest));
            }
        }
        if (expected == null || !Arrays.equals(expected, contentDigest(digestOf(bestAlgorithm), file, info))) {
            throw new SecurityException("content digest does not match");
        }

        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        while (certificates.hasRemaining()) {
            certs.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytes(lengthPrefixed(certificates)))));
        }
        if (certs.isEmpty() || !Arrays.equals(publicKeyBytes, certs.get(0).getPublicKey().getEncoded())) {
            throw new SecurityException("certificate does not match the public key");
        }
        return certs.toArray(new X509Certificate[certs.size()]);
    }

    /**
     * The v2 content digest: 1 MB chunks of the entries, the central directory and the end record
     * (with its central directory offset pointing at the signing block), each digested as
     * 0xa5|len|chunk, then 0x5a|count|chunk digests.
     */
    private static byte[] contentDigest(String digestAlgorithm, RandomAccessFile file, SigningBlock info) throws Exception {
        byte[] eocd = new byte[(int) (file.length() - info.eocdOffset)];
        file.seek(info.eocdOffset);
        file.readFully(eocd);
        ByteBuffer.wrap(eocd).order(ByteOrder.LITTLE_ENDIAN).putInt(16, (int) info.blockOffset);

        List<byte[]> chunkDigests = new ArrayList<byte[]>();
        MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
        long[][] sections = {{0, info.blockOffset}, {info.centralDirOffset, info.eocdOffset}};
        byte[] buffer = new byte[CHUNK_SIZE];
        for (long[] section : sections) {
            for (long pos = section[0]; pos < section[1]; pos += CHUNK_SIZE) {
                int n = (int) Math.min(CHUNK_SIZE, section[1] - pos);
                file.seek(pos);
                file.readFully(buffer, 0, n);
                chunkDigests.add(chunkDigest(md, buffer, 0, n));
            }
        }
        for (int pos = 0; pos < eocd.length; pos += CHUNK_SIZE) {
            chunkDigests.add(chunkDigest(md, eocd, pos, Math.min(CHUNK_SIZE, eocd.length - pos)));
        }
        md.update((byte) 0x5a);
        md.update(intLE(chunkDigests.size()));
        for (byte[] digest : chunkDigests) {
            md.update(digest);
        }
        return md.digest();
    }

    private static byte[] chunkDigest(MessageDigest md, byte[] data, int offset, int length) {
        md.update((byte) 0xa5);
        md.update(intLE(length));
        md.update(data, offset, length);
        return md.digest();
    }

    private static String digestOf(int algorithm) {
        switch (algorithm) {
            case 0x0101: case 0x0103: case 0x0201: case 0x0301:
                return "SHA-256";
            case 0x0102: case 0x0104: case 0x0202:
                return "SHA-512";
            default:
                return null;
        }
    }

    private static int strength(int algorithm) {
        return "SHA-512".equals(digestOf(algorithm)) ? 2 : 1;
    }

    private static Signature signatureOf(int algorithm) throws Exception {
        switch (algorithm) {
            case 0x0101: case 0x0102: {
                String digest = digestOf(algorithm);
                Signature signature = Signature.getInstance("RSASSA-PSS");
                MGF1ParameterSpec mgf = "SHA-256".equals(digest) ? MGF1ParameterSpec.SHA256 : MGF1ParameterSpec.SHA512;
                signature.setParameter(new PSSParameterSpec(digest, "MGF1", mgf, "SHA-256".equals(digest) ? 32 : 64, 1));
                return signature;
            }
            case 0x0103: return Signature.getInstance("SHA256withRSA");
            case 0x0104: return Signature.getInstance("SHA512withRSA");
            case 0x0201: return Signature.getInstance("SHA256withECDSA");
            case 0x0202: return Signature.getInstance("SHA512withECDSA");
            default: return Signature.getInstance("SHA256withDSA");
        }
    }

    private static ByteBuffer lengthPrefixed(ByteBuffer source) {
        int length = source.getInt();
        if (length < 0 || length > source.remaining()) {
            throw new SecurityException("length-prefixed field runs past its parent");
        }
        ByteBuffer field = source.slice().order(ByteOrder.LITTLE_ENDIAN);
        field.limit(length);
        source.position(source.position() + length);
        return field;
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    private static byte[] intLE(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }
}
