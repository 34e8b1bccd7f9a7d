/*
 * Resolves resource IDs by name at run time instead of through compiled R fields. The typed
 * getters all delegate to get, which calls Resources.getIdentifier in the app's own package, and
 * that call returns 0 for an unknown name. StyleableRHelper does the same for attr names and keeps
 * both a sorted ID array and a name-to-ID map, so an attribute's position can still be found after
 * sorting.
 */
package cn.dallevan.base.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RHelper {

    /**
     * cache for the inner-class of R.class
     */
    private static final HashMap<String, WeakReference<Class<?>>> sCachedMap =
            new HashMap<String, WeakReference<Class<?>>>();


    public static int getString(String name) {
        return get("string", name);
    }

    public static int getLayout(String name) {
        return get("layout", name);
    }

    public static int getColor(String name) {
        return get("color", name);
    }

    public static int getDimen(String name) {
        return get("dimen", name);
    }

    public static int getDrawable(String name) {
        return get("drawable", name);
    }

    public static int getId(String name) {
        return get("id", name);
    }

    public static int getStyle(String name) {
        return get("style", name);
    }

    private static int get(String defType, String attrName) {
        Context context = AppContextHelper.appContext().getApplicationContext();

        Check.d(context != null && !StringUtil.isEmpty(context.getPackageName()));

        // -1 comes only from a missing context; a resource that does not exist gives
        // getIdentifier's 0 instead.
        if (context == null) {
            return -1;
        }

        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(attrName, defType, packageName);
    }

    /**
     * get the value of R, such like R.string.attrName, reflect
     */
    @Deprecated
    private static int getByReflect(String innerClassName, String attrName)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {

        WeakReference<Class<?>> rClassRef = sCachedMap.get(innerClassName);

        Class<?> clazz = null;
        if (rClassRef != null) {
            clazz = rClassRef.get();
        }
        if (clazz == null) {
            // Builds the binary name of the nested class; for example, package com.example and
            // inner name string give com.example.R$string.
            clazz = Class.forName(String.format("%s$%s", String.format("%s.R", AppContextHelper.packageName()), innerClassName));

            sCachedMap.put(innerClassName, new WeakReference<Class<?>>(clazz));
        }

        Field field = ReflectionUtils.getField_(clazz, attrName, true);

        // R fields are static, so the object passed to field.get plays no part in the read.
        return (Integer) field.get(clazz);
    }

    public static class StyleableRHelper {

        private int[] mAttrs;
        private Context mContext;
        private Map<String, Integer> mResIdMap = new HashMap<String, Integer>();

        public StyleableRHelper(Context context, String... attrNames) {
            mContext = context;
            // A null varargs array gives an empty attribute set.
            mAttrs = new int[attrNames == null ? 0 : attrNames.length];
            for (int i = 0, count = mAttrs.length; i < count; i++) {
                String attrName = attrNames[i];
                mAttrs[i] = mContext.getResources().getIdentifier(attrName, "attr", mContext.getPackageName());
                mResIdMap.put(attrName, mAttrs[i]);
            }

            // Sorting moves the IDs out of the order of attrNames, which is why mResIdMap keeps
            // each name's ID.
            Arrays.sort(mAttrs);
        }

        public int[] getStyleAttrs() {
            return mAttrs;
        }

        public int getStyleIndex(String attrName) {
            // Finds a name's index in the sorted array: with ID 50 for "a" and 20 for "b", the
            // array becomes [20, 50] and "a" gives 1.
            return Arrays.binarySearch(mAttrs, mResIdMap.get(attrName));
        }
    }
}
