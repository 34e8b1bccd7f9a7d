package com.selberix.framework.tools.dex;

import com.selberix.framework.tools.ReflectUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Adds dex/apk files to a class loader's path list, so their classes load through it.
 */
public class DexInstaller {

    public static void install(ClassLoader loader, File optimizedDir, List<File> files) throws Exception {
        StringBuilder dexPath = new StringBuilder();
        for (File file : files) {
            if (dexPath.length() > 0) {
                dexPath.append(File.pathSeparator);
            }
            dexPath.append(file.getAbsolutePath());
        }
        // A loader of its own opens (and optimizes) the files; its dex elements are then appended
        // to those of the target loader.
        DexClassLoader dexLoader = new DexClassLoader(dexPath.toString(), optimizedDir.getAbsolutePath(), null, loader);
        Object pathList = ReflectUtils.findField(loader, "pathList").get(loader);
        Object newPathList = ReflectUtils.findField(dexLoader, "pathList").get(dexLoader);
        Field elementsField = ReflectUtils.findField(pathList, "dexElements");
        Object[] elements = (Object[]) elementsField.get(pathList);
        Object[] newElements = (Object[]) ReflectUtils.findField(newPathList, "dexElements").get(newPathList);
        Object[] merged = (Object[]) Array.newInstance(elements.getClass().getComponentType(), elements.length + newElements.length);
        System.arraycopy(elements, 0, merged, 0, elements.length);
        System.arraycopy(newElements, 0, merged, elements.length, newElements.length);
        elementsField.set(pathList, merged);
    }
}
