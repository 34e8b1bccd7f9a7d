/*
 * Reads a file bundled in the app's assets through the context's AssetManager. open returns null
 * instead of throwing when the asset is missing or cannot be opened, so callers must check for
 * null and close the returned stream.
 */
package cn.melbenex.sdk.storage;

import android.content.Context;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.io.ReadableSource;

import java.io.InputStream;

public class AssetFile implements ReadableSource {
    private String className = getClass().getName();
    private static Logger logger = Logger.getLogger(AssetFile.class.getName());

    protected String path;
    protected Context context;

    public AssetFile(Context context, String path) {
        setContext(context);
        this.path = path;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public InputStream open() {

        InputStream inputStream = null;
        try {
            // A null context is caught like any other failure and logged as a missing asset.
            inputStream = context.getAssets().open(path.toString());

        } catch (Throwable e) {
            logger.warn("File " + path + " doesn't exist in asset", new Object[0]);
        }

        return inputStream;
    }

}
