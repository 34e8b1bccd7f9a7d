/*
 * Serves colors, sizes and drawables for a skin defined by assets: skin/skin.json holds arrays of
 * key/value objects under "colors" and "sizes", and images live under skin/img/. The parsed JSON
 * sits in a static field, loaded in the background through ensureSkinLoaded or synchronously by
 * the first lookup that finds it missing. Found colors and sizes are memoized in static maps and
 * decoded bitmaps are held weakly, so repeat calls skip parsing and decoding.
 */
package cn.dallevan.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Skin 资源操作辅助类
 */

public class SkinResources {

    private static final String JSON_PATH = "skin/skin.json";
    private static final String IMG_DIR = "skin/img/";
    //JSON  Colors key
    private static final String COLORS_KEY = "colors";
    //JSON  Sizes key
    private static final String SIZES_KEY = "sizes";
    //png file extension
    private static final String PNG_EXT = ".png";

    /**
     * Null until a load succeeds; a failed read leaves it null, so the next lookup or
     * ensureSkinLoaded tries again.
     */
    private static JSONObject skinJson = null;//lazy load
    private static HashMap<String, Integer> colorCache = new HashMap<>();//color cache
    private static HashMap<String, Integer> sizeCache = new HashMap<>();//size cache
    /**
     * Keyed by the image path as passed to getDrawable; weak references let unused bitmaps be
     * collected, after which the image is decoded again.
     */
    private static HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();

    /**
     * Set for the duration of loadSkin so ensureSkinLoaded does not queue a second load while one
     * is running.
     */
    private static boolean loading = false;

    /**
     * Runs on whichever thread calls it: the IO executor from loadSkinAsync, or the caller's
     * thread when getColor or getSize find no JSON yet.
     */
    static void loadSkin(Context context) {
        loading = true;
        skinJson = readJsonAsset(context, JSON_PATH);
        loading = false;
    }

    public static void ensureSkinLoaded(Context context) {
        if (null == skinJson && !loading) {
            loadSkinAsync(context);
        }
    }

    public static void loadSkinAsync(final Context context) {
        AsyncExecutor.execute(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                loadSkin(context);
            }
        });
    }


    private static JSONObject readJsonAsset(Context context, String jsonPath) {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            // Lines are joined without separators, which is enough for JSON; any read or parse
            // error is printed and yields null.
            isr = new InputStreamReader(context.getAssets().open(jsonPath), "UTF-8");
            reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            isr.close();
            JSONObject json = new JSONObject(builder.toString());
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取皮肤的颜色
     */
    public static int getColor(Context context, String key) {
        // Only hits are cached, so a key that is missing rescans the array on every call.
        if (colorCache.containsKey(key)) {
            return colorCache.get(key);
        }
        if (null == skinJson) {
            loadSkin(context);
        }
        try {
            // When the JSON could not be loaded or has no colors array, the exception raised here
            // is caught and the method returns 0.
            JSONArray jsonArray = skinJson.optJSONArray(COLORS_KEY);
            // The first object in the array that has the key wins; its value goes through
            // Color.parseColor, e.g. "#FF0000" gives opaque red, 0xFFFF0000.
            for (int i = 0, j = jsonArray.length(); i < j; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item.has(key)) {
                    int color = Color.parseColor(item.optString(key));
                    colorCache.put(key, color);
                    return color;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取皮肤dp尺寸
     */
    public static int getSize(Context context, String key) {
        if (sizeCache.containsKey(key)) {
            return sizeCache.get(key);
        }
        if (null == skinJson) {
            loadSkin(context);
        }
        try {
            JSONArray jsonArray = skinJson.optJSONArray(SIZES_KEY);
            for (int i = 0, j = jsonArray.length(); i < j; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item.has(key)) {
                    // The stored integer is halved before the dp-to-pixel conversion, e.g. a value
                    // of 30 becomes 15 dp; optInt yields 0 for a non-numeric value, giving 0 dp.
                    float f = item.optInt(key) * 1.0F / 2.0F;
                    int size = DensityUtil.dp2px(context, f);
                    sizeCache.put(key, size);
                    return size;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * These instance methods clear the static caches, so clearing affects every user of the class;
     * later lookups read again from the loaded JSON.
     */
    public void clearColorCache() {
        colorCache.clear();
    }

    public void clearSizeCache() {
        sizeCache.clear();
    }

    public static ColorStateList getColorStateList(Context context, String normalKey, String selectedKey) {
        int normalColor = SkinResources.getColor(context, normalKey);
        int selectedColor = SkinResources.getColor(context, selectedKey);
        return SkinResources.createColorStateList(context, normalColor, selectedColor);
    }

    public static ColorStateList getColorStateList(Context context, String normalKey, String selectedKey, String pressedKey) {
        int normalColor = SkinResources.getColor(context, normalKey);
        int selectedColor = SkinResources.getColor(context, selectedKey);
        int pressedColor = SkinResources.getColor(context, pressedKey);
        return SkinResources.createColorStateList(context, normalColor, selectedColor, pressedColor);
    }

    public static ColorStateList getColorStateList(Context context, String normalKey, String selectedKey, String pressedKey, String disableKey) {
        int normalColor = SkinResources.getColor(context, normalKey);
        int selectedColor = SkinResources.getColor(context, selectedKey);
        int pressedColor = SkinResources.getColor(context, pressedKey);
        int disableColor = SkinResources.getColor(context, disableKey);
        return SkinResources.createColorStateList(context, normalColor, selectedColor, pressedColor, disableColor);
    }

    /**
     * ColorStateList picks the first spec whose states all match the view, so the selected color
     * must come before the empty default spec, which matches everything.
     */
    public static ColorStateList createColorStateList(Context context, int normal, int selectedColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},//selected
                new int[]{}//default
        };
        int[] colors = new int[]{selectedColor, normal};
        return new ColorStateList(states, colors);
    }

    public static ColorStateList createColorStateList(Context context, int normal, int selected, int pressed) {
        return createColorStateList(context, normal, selected, pressed, normal);
    }

    /**
     * Checked in the order selected, pressed, enabled, so a selected view keeps its selected color
     * even while pressed; the empty last spec is reached only by a view that is disabled and
     * neither selected nor pressed.
     */
    public static ColorStateList createColorStateList(Context context, int normal, int selected, int pressed, int disable) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},//selected
                new int[]{android.R.attr.state_pressed},//pressed
                new int[]{android.R.attr.state_enabled},//enable
                new int[]{}//default
        };
        int[] colors = new int[]{selected, pressed, normal, disable};
        return new ColorStateList(states, colors);
    }


    public static Drawable getDrawable(Context context, String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        Bitmap bitmap;
        BitmapDrawable drawable;
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            String assetPath = IMG_DIR + imgPath;
            // A path without a dot gets .png appended, e.g. "icon" opens skin/img/icon.png while
            // "bg.jpg" stays as is. The stream is opened before the cache check, so a missing
            // asset returns null even when a bitmap is cached.
            inputStream = assetManager.open(!imgPath.contains(".") ? assetPath + PNG_EXT : assetPath);
            // The cached bitmap is reused only while its weak reference is still set and the
            // bitmap has not been recycled; otherwise the open stream is decoded and the cache
            // entry is replaced.
            if (bitmapCache.containsKey(imgPath)
                    && null != bitmapCache.get(imgPath).get()
                    && !bitmapCache.get(imgPath).get().isRecycled()) {
                bitmap = bitmapCache.get(imgPath).get();
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream);
                bitmapCache.put(imgPath, new WeakReference<>(bitmap));
            }
            drawable = new BitmapDrawable(bitmap);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the asset stream on every path, including the cache-hit branch that never
            // read from it.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Drawable getStateDrawable(Context context, String normalImgPath, String selectedImgPath) {
        return getStateDrawable(context, normalImgPath, selectedImgPath, null);
    }

    public static Drawable getStateDrawable2(Context context, String normalImgPath, String pressedImgPath) {
        return getStateDrawable(context, normalImgPath, null, pressedImgPath);
    }

    public static Drawable getStateDrawable(Context context, String normalImgPath, String selectedImgPath, String pressedImgPath) {
        // The normal image doubles as the disabled image; its second lookup can hit the bitmap
        // cache.
        return getStateDrawable(context, normalImgPath, selectedImgPath, pressedImgPath, normalImgPath);
    }

    public static Drawable getStateDrawable(Context context, String normalImgPath, String selectedImgPath, String pressedImgPath, String disableImgPath) {
        Drawable normal = getDrawable(context, normalImgPath);
        Drawable selected = getDrawable(context, selectedImgPath);
        Drawable pressed = getDrawable(context, pressedImgPath);
        Drawable disable = getDrawable(context, disableImgPath);
        // States are added in the same priority as in createColorStateList, and StateListDrawable
        // uses the first matching entry. A null or unloadable image leaves its state out, and if
        // no image loads, the drawable has no states.
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (null != selected) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);//添加选中状态资源
        }

        if (null != pressed) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);//添加点击 状态资源
        }

        if (null != normal) {
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);//enable
        }

        if (null != disable) {
            stateListDrawable.addState(new int[]{}, disable);
        }
        return stateListDrawable;
    }


}
