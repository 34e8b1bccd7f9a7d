/*
 * Helpers for SharedPreferences: Base64-escaping keys that hold control characters, and saving an
 * editor with apply when available, else commit.
 */
package com.wa.base.wa.prefs;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Method;

public class PrefsHelper {
	private static Method applyMethod = null;
	private static boolean applyChecked = false;

	/**
	 * Null is returned as is. Any byte in 0x00–0x1f, 0x60 or 0x7f encodes the whole key with
	 * NO_WRAP, so "a\tb" becomes "YQli"; non-ASCII bytes are negative and never match.
	 */
	public static String sanitizeKey(String key) {
		if (key == null) {
			return key;
		}
		boolean sanitized = false;
		byte[] bytes = key.getBytes();
		for (Byte b : bytes) {
			if (b >= 0x00 && b <= 0x1f || b == 0x60 || b == 0x7f) {
				Log.w("", key + " cotains invalid char");
				sanitized = true;
				break;
			}
		}
		return sanitized ? Base64.encodeToString(bytes, Base64.NO_WRAP) : key;
	}

	/**
	 * The apply lookup runs only on the first non-null editor's class, and its outcome, even a
	 * failure, is reused for every later editor; a failing invoke falls back to commit.
	 */
	public static void applyEditor(SharedPreferences.Editor editor){
		if (editor != null) {
			if (!applyChecked) {
				try {
					applyMethod = editor.getClass().getDeclaredMethod("apply");
				} catch (Throwable e) {
					Log.e("", "", e);
				}
				applyChecked = true;
			}
			if (applyMethod != null) {
				try {
					applyMethod.invoke(editor);
				} catch (Throwable e) {
					Log.e("", "", e);
					editor.commit();
				}
			} else {
				editor.commit();
			}
		}
	}
}
