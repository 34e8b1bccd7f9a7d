/*
 * Implements ISharePref over one SharedPreferences instance. Every method is synchronized on this
 * object, so reads and edits made through it do not interleave. Getters answer with the caller's
 * default unless the key is present. Writers open an editor, change one key and hand the editor to
 * commitOrApply, which picks the synchronous or the asynchronous save by platform level.
 */
package cn.brivovia.library.storage.sp;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Lint cannot see that each editor is finished inside commitOrApply, so the warning about edits
 * that are never committed is silenced.
 */
@SuppressLint("CommitPrefEdits")
public class SharePrefImpl implements ISharePref {

    private SharedPreferences preferences;

    /**
     * Rejects a null SharedPreferences with IllegalArgumentException, so every method can read the
     * preferences field without first creating a store.
     */
    protected SharePrefImpl(SharedPreferences preferences) {

        if (preferences == null) {
            throw new IllegalArgumentException("preferences is null");
        }
        this.preferences = preferences;
    }


    @Override
    public synchronized String get(String key, String defaultValue) {
        SharedPreferences preferences = getPreferences();
        // The contains check returns the caller's default for absent keys; a present key stored
        // under another type makes the SharedPreferences typed getter throw ClassCastException
        // rather than fall back.
        return (preferences != null && preferences.contains(key)) ? preferences
                .getString(key, defaultValue) : defaultValue;
    }

    @Override
    public synchronized int get(String key, int defaultValue) {
        SharedPreferences preferences = getPreferences();
        return (preferences != null && preferences.contains(key)) ? preferences
                .getInt(key, defaultValue) : defaultValue;
    }

    @Override
    public synchronized long get(String key, long defaultValue) {
        SharedPreferences preferences = getPreferences();
        return (preferences != null && preferences.contains(key)) ? preferences
                .getLong(key, defaultValue) : defaultValue;
    }

    @Override
    public synchronized float get(String key, float defaultValue) {
        SharedPreferences preferences = getPreferences();
        return (preferences != null && preferences.contains(key)) ? preferences
                .getFloat(key, defaultValue) : defaultValue;
    }

    @Override
    public synchronized boolean get(String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences();
        return (preferences != null && preferences.contains(key)) ? preferences
                .getBoolean(key, defaultValue) : defaultValue;
    }

    @Override
    public synchronized void put(String key, String value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, value);
                // The value is persisted through commitOrApply; with apply, the in-memory value is
                // visible to later get calls at once, while the disk write finishes later.
                commitOrApply(editor);
            }
        }
    }

    @Override
    public synchronized void put(String key, int value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt(key, value);
                commitOrApply(editor);
            }
        }

    }

    @Override
    public synchronized void put(String key, long value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putLong(key, value);
                commitOrApply(editor);
            }
        }

    }

    @Override
    public synchronized void put(String key, float value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putFloat(key, value);
                commitOrApply(editor);
            }
        }

    }

    @Override
    public synchronized void put(String key, boolean value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean(key, value);
                commitOrApply(editor);
            }
        }

    }

    @Override
    public synchronized void remove(String key) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // Removing an absent key still goes through commitOrApply and leaves the stored
                // data unchanged.
                editor.remove(key);
                commitOrApply(editor);
            }
        }
    }

    private void commitOrApply(SharedPreferences.Editor editor) {
        // Below GINGERBREAD the editor has no apply method, so the blocking commit is used there;
        // from GINGERBREAD on, apply writes to disk asynchronously and returns nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }
}
