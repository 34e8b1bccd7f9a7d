/*
 * Builds the paths and File objects used for module storage out of FileConstants and the app's
 * data directory. Most methods only assemble strings and File objects. Module paths hang off
 * getModuleDirPath, i.e. <dataDir>/modules/<moduleId>, and getModuleFilePath adds one more segment
 * taken from the module argument. getInstance returns a shared instance created on first use.
 * setContext must run before any method that reads the app's data directory.
 */
package com.selberix.framework.storage;

import android.content.Context;

import java.io.File;

import com.selberix.framework.tools.codec.Md5Utils;

public class ModuleFileManager {

    private static ModuleFileManager instance;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check keeps two threads that both saw null from each creating one.
     */
    public static ModuleFileManager getInstance() {
        if(instance == null) {
            synchronized (ModuleFileManager.class) {
                if(instance == null) {
                    instance = new ModuleFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by setContext. Every method based on the data directory dereferences it, so those
     * methods throw NullPointerException while it is unset.
     */
    Context appContext;

    public void setContext(Context appContext) {
        this.appContext = appContext;
    }

    public String getApkDownloadPath(String moduleId) {
        // A relative path not anchored to the data directory, e.g. moduleId "pay" gives
        // "dl/modules/pay.apk".
        return FileConstants.DOWNLOAD_DIR + File.separator + moduleId + FileConstants.APK_EXT;
    }

    public String getModuleDirPath(String moduleId) {
        // For example, dataDir "/data/data/app" and moduleId "pay" give
        // "/data/data/app/modules/pay".
        return appContext.getApplicationInfo().dataDir + File.separator +
                FileConstants.MODULES_DIR + File.separator + moduleId;
    }

    /**
     * get the dir of modules
     *
     * @return dir path of modules
     */
    public String getModulesDirPath() {
        return appContext.getApplicationInfo().dataDir + File.separator + FileConstants.MODULES_DIR;
    }

    /**
     * get the data dir path of the app.
     * NOTE: this function is different from {@link #getModulesDirPath()}
     *
     * @return data dir path of the app.
     */
    public String getDataDirPath() {
        return appContext.getApplicationInfo().dataDir;
    }


    /**
     * get the dir of a module
     *
     * @return dir of the module
     */
    public File getModuleDir(String moduleId) {
        String path = getModuleDirPath(moduleId);
        return new File(path);
    }
    /**
     * The name is resolved inside the module directory, one level below it.
     */
    public File getFileInModule(String moduleId, String name) {
        String path = getModuleDirPath(moduleId);
        return new File(path, name);
    }

    /**
     * Appends the module argument to the module directory, e.g. "<dataDir>/modules/pay/v2" for
     * module "v2".
     */
    public String getModuleFilePath(String moduleId, String module) {
        return getModuleDirPath(moduleId)
                + File.separator + module;
    }

    public File getApkFile(String moduleId, String module) {
        return new File(getApkPath(moduleId, module));
    }

    public File getModulesManifestFile() {
        // Manifest at the root of the modules directory, unlike getManifestFile, which looks
        // inside one module's subfolder.
        return new File(getModulesDirPath(), getManifestFileName());
    }

    public File getSoFile(String moduleId) {
        return new File(getSoPath(moduleId));
    }

    public String getApkPath(String moduleId, String module) {
        // For example, ids "pay" and "v2" give "<dataDir>/modules/pay/v2/libpay.apk".
        return getModuleFilePath(moduleId, module) + File.separator + FileConstants.LIB_PREFIX + moduleId
                + FileConstants.APK_EXT;
    }

    public String getManifestFileName(){
        return FileConstants.MANIFEST_FILE_NAME;
    }

    public String getSoPath(String moduleId) {
        // Sits under the app's lib directory, outside the modules tree: "<dataDir>/lib/libpay.so"
        // for "pay".
        return getDataDirPath() + File.separator + FileConstants.LIB_DIR + File.separator
                + FileConstants.LIB_PREFIX + moduleId + FileConstants.SO_EXT;
    }

    public File getManifestFile(String moduleId, String module) {
        return new File(getModuleFilePath(moduleId, module), getManifestFileName());
    }

    public String getArmeabiSoPath(String moduleId) {
        // A relative path built with fixed forward slashes rather than File.separator, e.g.
        // "lib/armeabi-v7a/libpay.so".
        return "lib/armeabi-v7a/"
                + FileConstants.LIB_PREFIX + moduleId + FileConstants.SO_EXT;
    }

    public File getCodeCacheDir(String moduleId, String module) {
        String dirPath = getModuleFilePath(moduleId, module);
        return new File(dirPath, FileConstants.CODE_CACHE_DIR);
    }

    public File getSoDebugFile(String moduleId) {
        // Built only from constants and the id, so it does not need setContext:
        // "/data/local/tmp/gundam/modules/pay/libpay.so".
        String path = FileConstants.DEBUG_MODULES_DIR + moduleId + File.separator
                + FileConstants.LIB_PREFIX + moduleId + FileConstants.SO_EXT;
        return new File(path);
    }

    public File getDexFile(String moduleId, String module) {
        String dirPath = getModuleFilePath(moduleId, module);

        // Resolves to "<module path>/code_cache/lib<id>.dex", inside the directory that
        // getCodeCacheDir returns.
        String dexPath = FileConstants.CODE_CACHE_DIR
                + File.separator + FileConstants.LIB_PREFIX + moduleId + FileConstants.DEX_EXT;

        return new File(dirPath, dexPath);
    }

    public File getManifestDebugFile(String moduleId) {
        String path = FileConstants.DEBUG_MODULES_DIR + moduleId + File.separator
                + FileConstants.MANIFEST_FILE_NAME;
        return new File(path);
    }

    public File getMofDir(String moduleId, String module) {
        String dirPath = getModuleFilePath(moduleId, module);
        // Nested one level inside code_cache as "code_cache/mof".
        String mofPath = FileConstants.CODE_CACHE_DIR + File.separator + FileConstants.MOF_DIR;
        return new File(dirPath, mofPath);
    }

    public File getDataFile(String moduleId) {
        // Per-module data directory keyed by the module id only, with no module subfolder.
        File dataDir = new File(getModuleDirPath(moduleId), FileConstants.DATA_DIR);
        return dataDir;
    }

    public String getDataPath(String moduleId) {
        return getModuleDirPath(moduleId) + File.separator + FileConstants.DATA_DIR;
    }

    public File getSoDir(String moduleId, String module) {
        // Unlike getSoPath, this directory lies inside the module's own folder.
        String dirPath = getModuleFilePath(moduleId, module);
        return new File(dirPath, FileConstants.SO_DIR_NAME);
    }

    public String getSoDirPath(String moduleId, String module) {
        return getModuleFilePath(moduleId, module) + File.separator + FileConstants.SO_DIR_NAME;
    }

    public String getSignaturePath(String moduleId) {
        // For example, "<dataDir>/modules/pay/data/signature".
        return getDataPath(moduleId) + File.separator + FileConstants.SIGNATURE_DIR;
    }

    public File getSignatureFile(String moduleId) {
        return new File(getSignaturePath(moduleId));
    }

    public String getLockFilePath(Context context, String fileName){
        // Uses the passed context's files directory rather than appContext, so it works before
        // setContext. The name is the value Md5Utils.md5OfString returns for fileName, followed by
        // ".lock".
        return context.getFilesDir() + File.separator + Md5Utils.md5OfString(fileName) + FileConstants.LOCK_EXT;
    }

    public File getPropertyFile(String moduleId, String module){
        // For example, "<dataDir>/modules/pay/v2/property".
        return new File(getModuleFilePath(moduleId, module) + File.separator + FileConstants.PROPERTY_FILE);
    }

}
