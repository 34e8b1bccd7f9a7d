package cn.dallevan.base.utils;

public class ByteUtil {

    /**
     * Returns a copy with the bit order of every byte reversed (bit 7 becomes bit 0).
     */
    public static byte[] reverseBit(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (Integer.reverse(data[i] & 0xFF) >>> 24);
        }
        return out;
    }
}
