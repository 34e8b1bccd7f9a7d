/*
 * Decodes a base64 image string, with or without a data-URL header, into a Bitmap and saves it to
 * the gallery through AGWebView.save2Album. A failed decode or any exception shows the failure
 * toast.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.brivovia.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.brivovia.uikit.toast.NGToast;

final class Base64BitmapTask extends NGRunnable {
    final String data;
    final Context context;

    Base64BitmapTask(NGRunnableEnum type, String data, Context context){
        super(type);

        this.data = data;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String base64 = data;
            if (base64.contains(",")) {
                // Keeps the text between the first and second comma; for example,
                // "data:image/png;base64,AAAA" gives "AAAA".
                base64 = base64.split(",")[1];
            }
            byte[] decoderBytes = Base64.decode(base64, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoderBytes, 0, decoderBytes.length);
            if (bitmap != null) {
                // The leading slash makes save2Album's lastIndexOf("/") keep the whole name, for
                // example "/12345.jpg".
                String fileName = "/" + String.valueOf(bitmap.hashCode()) + ".jpg";
                AGWebView.save2Album(context, fileName, bitmap);
            } else {
                NGToast.show(context, "图片保存失败");
            }
        } catch (Throwable e) {
            NGToast.show(context, "图片保存失败");
        }
    }
}
