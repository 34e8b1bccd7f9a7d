package cn.dallevan.base.image;

import android.graphics.Bitmap;

/**
 * Data carried in the pixels of a bitmap (the SDK's key asset). How the data is laid into the
 * pixels is not in the code, and it is not reconstructed here: reading it fails, so the task
 * that asked for it reports its failure.
 */
public class BitmapCarrier {

    private final Bitmap bitmap;

    private BitmapCarrier(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static BitmapCarrier fromBitmap(Bitmap bitmap) {
        return new BitmapCarrier(bitmap);
    }

    public byte[] toBytes() {
        throw new UnsupportedOperationException("the carrier format of "
                + (bitmap == null ? "an empty bitmap" : "this bitmap") + " is not in the code");
    }
}
