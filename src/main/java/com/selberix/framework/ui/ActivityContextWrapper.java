/*
 * Gives a host Activity the resources, assets, theme and layout inflater of a plugin Context,
 * while window services still come from the activity. The constructor copies the activity's theme
 * style onto the plugin theme. After that, every inflation through this wrapper resolves against
 * plugin resources.
 */
package com.selberix.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;

import com.selberix.framework.tools.ReflectUtils;

import java.lang.reflect.Field;

public class ActivityContextWrapper extends ContextWrapper {
    private final Context pluginContext;
    private final Activity activity;

    /**
     * Create a context wrapping the host activity which use the plugin resources.
     *
     * @param activity      host activity
     * @param pluginContext plugin context
     */
    public ActivityContextWrapper(Activity activity, Context pluginContext) {
        super(activity);

        // pluginContext is assigned before the theme step below, because getTheme() reads it;
        // running that step first would throw a NullPointerException.
        this.pluginContext = pluginContext;
        this.activity = activity;

        // handle theme resource
        try {
            // Reads the activity's theme resource id by reflection and layers that style over the
            // plugin theme. Any failure is only logged, and the plugin theme stays unchanged.
            Field field = ReflectUtils.findField(activity, "mThemeResource");
            field.setAccessible(true);
            getTheme().applyStyle(field.getInt(activity), true);
        } catch (Exception e) {
            Log.e("ActivityContextWrapper", "", e);
        }
    }

    public boolean isSameActivity(Activity activity) {
        return activity == this.activity;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.WINDOW_SERVICE.equals(name)) {
            // The window manager comes from the wrapped activity, so windows and dialogs attach to
            // the activity's window.
            return getBaseContext().getSystemService(name);
        }

        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Clones the plugin's inflater onto this wrapper, so inflated views get this context
            // and resolve plugin resources and theme.
            return LayoutInflater.from(pluginContext).cloneInContext(this);
        }

        return pluginContext.getSystemService(name);
    }

    @Override
    public AssetManager getAssets() {
        return this.getResources().getAssets();
    }

    @Override
    public Resources getResources() {
        return pluginContext.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        return pluginContext.getTheme();
    }

}
