/*
 * Loads bitmaps from HTTP URLs into an in-memory LRU cache, shared through a single static
 * instance. loadImage answers from the cache when it can. Otherwise it groups the callbacks for
 * the same URL and width under one key in pendingCallbacks, so only the first request starts a
 * background task. That task opens the URL twice, once to read the image bounds and choose a
 * sample size and once to decode. It then caches a non-null result and calls onSuccess or onFailed
 * on every waiting callback before dropping the key.
 */
package cn.dallevan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import cn.melbenex.library.thread.task.NGAsyncTask;
import cn.dallevan.base.log.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImageLoader {
    private static final String TAG = "image#";

    private static ImageLoader instance = new ImageLoader();
    LruCache<String, Bitmap> memoryCache;
    Map<String, Set<CallBack>> pendingCallbacks = new HashMap<String, Set<CallBack>>();

    private ImageLoader() {
        initMemoryCache();
    }

    private void initMemoryCache() {
        // Capacity is one eighth of the current runtime heap in kilobytes, e.g. a 64 MB heap gives
        // 65536 / 8 = 8192 KB, in the same kilobyte units as sizeOf.
        int cacheSize = (int) (Runtime.getRuntime().totalMemory() / 1024) / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return getBitmapSize(key, value);
            }

            protected int getBitmapSize(String key, Bitmap value) {
                // Row bytes times height is the pixel buffer size; dividing by 1024 keeps it in
                // the cache's kilobyte units.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };

    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(final String url, final int reqWidth, final CallBack callback) {
        if (callback == null) {
            return;
        }

        // The key combines the URL hash with the requested width, so one URL requested at two
        // widths is cached and downloaded separately.
        final String cacheKey = url.hashCode() + "_" + reqWidth;
        final Bitmap bitmap = memoryCache.get(cacheKey);
        if (bitmap != null) {
            LogHelper.d(TAG, "loadImage from cache:" + url);
            callback.onSuccess(url, bitmap);
            return;
        }

        // A present key means a download for it is already running, so later callers only join its
        // callback set; adding the same callback twice has no effect on the set.
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.containsKey(cacheKey)) {
                pendingCallbacks.get(cacheKey).add(callback);
                return;
            }
            Set<CallBack> callbacks = new HashSet<CallBack>();
            callbacks.add(callback);
            pendingCallbacks.put(cacheKey, callbacks);
        }

        new NGAsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return ImageLoader.this.loadBitmap(url, reqWidth);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    memoryCache.put(cacheKey, result);
                }
                LogHelper.d(TAG, "loadImage result:" + url + ", bitmap:" + result);
                // Removing the key after delivery means a later cache miss, such as one after a
                // failed load, starts a new download.
                synchronized (pendingCallbacks) {
                    Set<CallBack> callbacks = pendingCallbacks.get(cacheKey);
                    for (CallBack cb : callbacks) {
                        if (result != null) {
                            cb.onSuccess(url, result);
                        } else {
                            cb.onFailed(url);
                        }
                    }
                    pendingCallbacks.remove(cacheKey);
                }
            }

        }.execute();
    }

    public void loadImage(final String url, final CallBack callback) {
        loadImage(url, -1, callback);
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    private Bitmap loadBitmap(String url, int reqWidth) {
        Bitmap bitmap = null;

        try {
            InputStream stream = openStream(url);

            if (stream != null) {
                BitmapFactory.Options options = createDecodeOptions(stream, reqWidth);
                stream.close();
                // Decoding the bounds used up the first stream, so a second connection is opened
                // for the full decode.
                stream = openStream(url);
                if (stream != null) {
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                    stream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private InputStream openStream(String url) {
        InputStream stream = null;
        URL url2 = null;
        try {
            url2 = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed URL yields null, which loadBitmap treats as a failed load.
            return stream;
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
            connection.setDoInput(true);
            connection.connect();
            stream = connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
        }
        return stream;
    }

    private BitmapFactory.Options createDecodeOptions(InputStream stream, final int reqWidth) {
        BitmapFactory.Options opts = null;
        if (stream != null) {
            opts = new BitmapFactory.Options();
            try {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, opts);
                // When the image is wider than reqWidth, the sample size is the integer ratio,
                // e.g. a width of 1000 px with reqWidth 300 gives inSampleSize 3.
                if (opts.outWidth > reqWidth) {
                    opts.inSampleSize = opts.outWidth / reqWidth;
                    opts.outWidth = reqWidth;
                    opts.outHeight = opts.outHeight / opts.inSampleSize;
                }
                opts.inJustDecodeBounds = false;
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        return opts;
    }

    public interface CallBack {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url);
    }
}
