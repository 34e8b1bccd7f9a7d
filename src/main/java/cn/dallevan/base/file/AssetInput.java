/*
 * Opens a file from the application's assets as an InputStream, naming it by the string form of
 * the AssetPath; the Context it uses can be swapped with setContext.
 */
package cn.dallevan.base.file;

import android.content.Context;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.utils.Check;

import java.io.InputStream;

public class AssetInput implements InputStreamable {

    protected Context context;
    protected AssetPath source;

    public AssetInput(Context context, AssetPath source) {
        setContext(context);
        this.source = source;
        Check.d(this.source != null);
    }

    public void setContext(Context context) {
        this.context = context;
        Check.d(this.context != null);
    }

    @Override
    public InputStream toInputStream() {
        InputStream is = null;
        try {
            is = context.getAssets().open(source.toString());
        } catch (Throwable e) {
            LogHelper.w("File " + source + " doesn't exist in asset");
        }
        // The result is null when the asset cannot be opened, so callers must check it; nothing
        // here closes a returned stream.
        return is;
    }
}
