package cn.dallevan.base.image;

import android.graphics.Bitmap;

/**
 * Bytes carried in the pixels of a bitmap: the R, G and B values of the pixels, row by row, in
 * order; the first four bytes give the length (big-endian) of the data that follows.
 */
public class BitmapCarrier {

    private final byte[] channels;

    private BitmapCarrier(byte[] channels) {
        this.channels = channels;
    }

    public static BitmapCarrier fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] channels = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            channels[i * 3] = (byte) (pixels[i] >> 16);
            channels[i * 3 + 1] = (byte) (pixels[i] >> 8);
            channels[i * 3 + 2] = (byte) pixels[i];
        }
        return new BitmapCarrier(channels);
    }

    /** The carried data; throws when the length does not fit in the bitmap. */
    public byte[] toBytes() {
        if (channels.length < 4) {
            throw new IllegalStateException("bitmap too small");
        }
        int length = ((channels[0] & 0xff) << 24) | ((channels[1] & 0xff) << 16)
                | ((channels[2] & 0xff) << 8) | (channels[3] & 0xff);
        if (length < 0 || length > channels.length - 4) {
            throw new IllegalStateException("invalid data length " + length);
        }
        byte[] data = new byte[length];
        System.arraycopy(channels, 4, data, 0, length);
        return data;
    }
}
