package com.selberix.framework.module;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.selberix.framework.basic.exception.LoadContextException;
import com.selberix.framework.storage.ModuleFileManager;

import java.io.File;

/**
 * Context of a dynamic module: the module apk's resources and assets over the host context. The
 * module's classes are in the host class loader once DexInstaller has run.
 */
public class ModuleContextFactory {

    public static Context create(Context base, ModuleInfo moduleInfo, int apkType) throws LoadContextException {
        ModuleFileManager files = ModuleFileManager.getInstance();
        File apk = apkType == ModuleLoader.LIB_MODULE_APK_DIR ? files.getSoFile(moduleInfo.getModuleId())
                : files.getApkFile(moduleInfo.getModuleId(), moduleInfo.getVersionId());
        PackageManager pm = base.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apk.getPath(), 0);
        if (packageInfo == null) {
            throw new LoadContextException("can not read module apk " + apk.getPath());
        }
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        packageInfo.applicationInfo.publicSourceDir = apk.getPath();
        final Resources resources;
        try {
            resources = pm.getResourcesForApplication(packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            throw new LoadContextException(e);
        }
        final int themeRes = packageInfo.applicationInfo.theme != 0
                ? packageInfo.applicationInfo.theme : android.R.style.Theme_DeviceDefault;
        return new ContextWrapper(base) {

            private Resources.Theme theme;

            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public AssetManager getAssets() {
                return resources.getAssets();
            }

            @Override
            public Resources.Theme getTheme() {
                if (theme == null) {
                    theme = resources.newTheme();
                    theme.applyStyle(themeRes, true);
                }
                return theme;
            }
        };
    }
}
