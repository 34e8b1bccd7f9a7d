/*
 * Loads a module shipped as a separate package. doLoad runs ModuleLoader to prepare the module's
 * files and install its dex into the base context's class loader. It then builds the module
 * Context with ModuleContextFactory, passing the apk type the loader settled on, and creates and
 * starts the module's application object once. Progress and failure go through the inherited
 * notify methods, and isNeverLoad reports whether the expected dex file is absent.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.util.Log;

import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.ExceptionHandlerRegistry;
import com.selberix.framework.basic.ServiceLocator;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.ReflectUtils;

import java.io.File;

public class DynamicModuleEntry extends BaseModuleEntry {

    private static final String TAG = "ModuleEntryDynamic";

    private Context context;

    /**
     * Synchronized, so concurrent calls load one at a time. Any exception, including the disk-full
     * and delete errors thrown by ModuleLoader, resets the state to NOT_LOADED and goes to
     * ExceptionHandlerRegistry instead of the caller.
     */
    @Override
    protected synchronized boolean doLoad() {
        try {
            notifyLoadStart();
            Log.i(TAG, "loadModule start");
            // Blocks on the loader's module lock and may throw; the context field is replaced only
            // when this returns normally.
            context = createContext();

            // create the module's application object once
            if (applicationId != null && moduleEntry == null) {
                moduleEntry = (ModuleApplication) ReflectUtils.newInstance(applicationId);
                if (moduleEntry != null) {
                    moduleEntry.setModuleEntry(this);
                    moduleEntry.setEnvironment(Framework.getInstance().getEnvironment());
                    moduleEntry.onCreate();
                }
            }

            notifyLoadFinish();
            Log.i(TAG, "loadModule finish");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            notifyLoadError();
            ServiceLocator.getInstance().getService(ExceptionHandlerRegistry.class).notifyException(e);
            return false;
        }
    }



    private Context createContext() throws Exception {
        ModuleInfo moduleInfo = getModuleInfo();
        ModuleLoader loader = new ModuleLoader();
        loader.start(baseContext, moduleInfo);
        Context context;
        // Read from the same loader after start, so the type reflects a switch to the copied-out
        // apk made during the load.
        int type = loader.getModuleApkType(moduleInfo.moduleId, moduleInfo.versionId);
        context = ModuleContextFactory.create(baseContext, moduleInfo, type);
        return context;
    }

    @Override
    public boolean isNeverLoad() {
        return isDexFileMissing();
    }

    public boolean isDexFileMissing() {
        ModuleFileManager moduleDirs = ModuleFileManager.getInstance();
        File dexFile = moduleDirs.getDexFile(moduleInfo.getModuleId(), moduleInfo.getVersionId());
        // A null file from getDexFile counts as present, so isNeverLoad returns false in that
        // case.
        return dexFile != null && !dexFile.exists();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getModuleType() {
        return 2;
    }

}
