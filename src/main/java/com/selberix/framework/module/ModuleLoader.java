/*
 * Prepares a module's files on disk and installs its dex into a class loader, as a state machine
 * run under a per-module file lock. start takes the lock and begins at DELETE_OLD_VERSION; the
 * steps then go through PREPARE_MODULE_FOLDER, PREPARE_MODULE_APK, EXTRACT_FILE and LOAD_DEX, each
 * setting the next state, until the state is zero (success) or negative (an error). A failing step
 * calls setStateWithRetry, which leaves the state unchanged once so the same step runs again, then
 * sets the error. The module file is either the copy in the host package's lib directory or an apk
 * copied into the module directory. The choice is stored in a property file and cached in
 * moduleApkType.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.selberix.framework.basic.CacheDelegateWrapper;
import com.selberix.framework.basic.DelegatingSecurityDelegate;
import com.selberix.framework.basic.ExceptionHandlerRegistry;
import com.selberix.framework.basic.ServiceLocator;
import com.selberix.framework.basic.StatManager;
import com.selberix.framework.basic.exception.DeleteFileException;
import com.selberix.framework.basic.exception.DiskFullException;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.FileLock;
import com.selberix.framework.tools.FileUtils;
import com.selberix.framework.tools.LogUtils;
import com.selberix.framework.tools.StreamUtils;
import com.selberix.framework.tools.ZipUtils;
import com.selberix.framework.tools.dex.DexInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ModuleLoader {

    private static final String TAG = "ModuleLoader";
    public static final String MODULE_APK_DIR_KEY = "module_apk_dir";
    public static final int LIB_MODULE_APK_DIR = 0;
    public static final int PATCH_APK_MODULE_DIR = 1;
    private static final Integer[] CHECK_CODES = new Integer[]{15, 16, 17, 18, 22};
    /**
     * Static, so cache cleaning is requested at most once per process across all loader instances.
     */
    private static boolean cacheCleaned = false;

    /**
     * Positive values are steps run by the loop, zero ends it with success, and negative values
     * end it with an error.
     */
    public interface State {
        int LOAD_SUCCESS = 0;
        int PREPARE_MODULE_FOLDER = 1;
        int PREPARE_MODULE_APK = 2;
        int EXTRACT_FILE = 3;
        int PARSE_UPDATE_MODULE_INFO_IF_NEED = 4;
        int LOAD_DEX = 5;
        int DELETE_OLD_VERSION = 7;
        int PARSER_MANIFEST_ERROR = -5;
        int DELETE_FILE_ERROR = -1;
        int LOAD_DEX_ERROR = -2;
        int EXTRACT_FILE_FAIL_ERROR = -4;
        int MAKE_DIR_FAIL_ERROR = -3;
        int EXTRACT_APK_TO_MODULE_FAIL_ERROR = -6;
    }

    /**
     * Set by the first failure of a step, and cleared by setState or by the second failure.
     */
    private boolean isRetrying = false;
    private int state;
    private FileLock fileLock;
    private ModuleFileManager moduleDirs;
    private DelegatingSecurityDelegate rootHelper;
    /**
     * True when no manifest had been extracted for this version when the load began; sent with the
     * success stat.
     */
    private boolean isFirstInstall;
    private CacheDelegateWrapper cacheManager;
    // -1 until read from the module's property file
    private int moduleApkType = -1;

    public ModuleLoader() {
        rootHelper = ServiceLocator.getInstance().getService(DelegatingSecurityDelegate.class);
        cacheManager = ServiceLocator.getInstance().getService(CacheDelegateWrapper.class);
        moduleDirs = ModuleFileManager.getInstance();
    }

    /**
     * The lock is taken before any file is touched; loadDex releases it before installing the dex,
     * and runStateMachine releases it again once the loop ends.
     */
    public void start(Context context, ModuleInfo moduleInfo) throws Exception {
        String lockFilePath = moduleDirs.getLockFilePath(context, moduleInfo.getModuleId());
        fileLock = new FileLock(lockFilePath);
        fileLock.lock(true);
        Log.d(TAG, moduleInfo.getModuleId() + " get the module lock");
        // Every load starts with the signature comparison, so a changed module package is detected
        // even when its files already exist.
        state = State.DELETE_OLD_VERSION;
        runStateMachine(context, moduleInfo);
    }

    private void cleanCacheOnce() {
        if (cacheManager != null && !cacheCleaned) {
            cacheCleaned = true;
            cacheManager.cleanCache(new CacheCleanCallback(this));
        }
    }

    private void runStateMachine(Context context, ModuleInfo moduleInfo) throws Exception {
        LogUtils.info(TAG, moduleInfo.getModuleId() + ":load module start,pid:" + android.os.Process.myPid());
        long start = System.currentTimeMillis();
        File manifestFile = moduleDirs.getManifestFile(moduleInfo.getModuleId(), moduleInfo.getVersionId());
        // Read before any step runs, because extractFile creates the manifest during this same
        // load.
        isFirstInstall = !manifestFile.exists();
        // A first install on a device without the lib copy runs, for example, DELETE_OLD_VERSION,
        // PREPARE_MODULE_FOLDER, PREPARE_MODULE_APK twice (the second time with the apk type),
        // EXTRACT_FILE, LOAD_DEX, then exits with 0.
        while (state > 0) {
            switch (state) {
                case State.PREPARE_MODULE_FOLDER:
                    prepareFolder(moduleInfo);
                    break;
                case State.PREPARE_MODULE_APK:
                    prepareApk(context, moduleInfo);
                    break;
                case State.EXTRACT_FILE:
                    extractFile(moduleInfo);
                    break;
                case State.LOAD_DEX:
                    loadDex(context, moduleInfo);
                    break;
                case State.DELETE_OLD_VERSION:
                    deleteOldVersion(moduleInfo);
                    break;
            }
        }
        // Runs for success and for every error state, before handleLoadError throws.
        fileLock.unlock();
        // Measured from after the lock was acquired, so time spent waiting for the lock is not
        // counted.
        long consume = System.currentTimeMillis() - start;
        LogUtils.info(TAG, moduleInfo.getModuleId() + ":load dex end, consume:" + consume);
        if (state == State.LOAD_SUCCESS) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key_jank_type", "key_mdl_dex_jank");
            map.put("key_mdl_id", moduleInfo.getModuleId());
            map.put("key_jank_interval", String.valueOf(consume));
            map.put("key_mdl_version_first", String.valueOf(isFirstInstall));
            ServiceLocator.getInstance().getService(StatManager.class).addStat("ctPerf", map);
        } else {
            handleLoadError(state, moduleInfo);
        }
    }

    /**
     * Every error state throws, so start() returns normally only after a successful load.
     */
    private void handleLoadError(int state, ModuleInfo moduleInfo) throws Exception {
        // DELETE_FILE_ERROR becomes DeleteFileException; each other error listed becomes
        // DiskFullException when storage is low and RuntimeException otherwise; LOAD_SUCCESS
        // returns normally.
        switch (state) {
            case State.EXTRACT_FILE_FAIL_ERROR:
            case State.LOAD_DEX_ERROR:
            case State.MAKE_DIR_FAIL_ERROR:
            case State.PARSER_MANIFEST_ERROR:
            case State.EXTRACT_APK_TO_MODULE_FAIL_ERROR:
                if (ExceptionHandlerRegistry.isLowStorage()) {
                    reportLoadError("key_full_disk_error", moduleInfo.getModuleId());
                    cleanCacheOnce();
                    throw new DiskFullException(moduleInfo, "load module fail because of disk is full");
                } else {
                    reportLoadError("key_unknow_error", moduleInfo.getModuleId());
                    throw new RuntimeException(String.format("load module fail module = %s", moduleInfo.getModuleId()));
                }
            case State.DELETE_FILE_ERROR:
                throw new DeleteFileException("can not delete file which has bean modified!");
            default:
                break;
        }
    }

    /**
     * Extracts only when the manifest or the native library directory is missing, reading both
     * from the module file. A failure sets the error directly, with no retry.
     */
    private void extractFile(ModuleInfo moduleInfo) {
        String moduleID = moduleInfo.getModuleId();
        String versionID = moduleInfo.getVersionId();

        int type = getModuleApkType(moduleID, versionID);
        File dexFile = getModuleFile(type, moduleID, versionID);

        boolean isManifestExits = moduleDirs.getManifestFile(moduleID, versionID).exists();
        boolean isSoDirExits = moduleDirs.getSoDir(moduleID, versionID).exists();
        // Example: with the manifest present but the library directory missing, the zip is opened,
        // extractManifest skips the manifest, and only the libraries are extracted.
        if (!isManifestExits || !isSoDirExits) {
            try {
                ZipFile dexFileZipFile = new ZipFile(dexFile);
                try {
                    extractManifest(dexFileZipFile, moduleID, versionID);
                    extractLib(dexFileZipFile, moduleID, versionID);
                } finally {
                    dexFileZipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportLoadError("key_extract_file_fail", moduleID);
                state = State.EXTRACT_FILE_FAIL_ERROR;
                return;
            }
        }
        setState(State.LOAD_DEX);
    }

    /**
     * Compares the incoming signature with the stored one. On a mismatch, it stores the new
     * signature and deletes every child of the module directory except the data path, so module
     * data survive a version change. A missing directory just records the signature.
     */
    private void deleteOldVersion(ModuleInfo moduleInfo) {
        File moduleDir = moduleDirs.getModuleDir(moduleInfo.getModuleId());
        String dataPath = moduleDirs.getDataPath(moduleInfo.getModuleId());
        ModuleSignatureStore signatureStore = new ModuleSignatureStore(moduleInfo.getModuleId());

        if (moduleDir.exists()) {
            if (!moduleInfo.getSignature().equals(signatureStore.getSignature())) {
                Log.i(TAG, "deleteOldVersion, deleting old version data");
                signatureStore.saveSignature(moduleInfo.getSignature());
                File[] subFiles = moduleDir.listFiles();
                if (subFiles != null) {
                    for (File file : subFiles) {
                        // Compared as path strings, so the data path must have exactly the same
                        // form as listFiles produces for it to be kept.
                        if (!file.getPath().equals(dataPath)) {
                            boolean ret = FileUtils.deleteRecursively(file);
                            Log.d(TAG, "deleteOldVersion, path = " + file.getPath() + ",  ret = " + ret);
                        }
                    }
                }
            }
        } else {
            signatureStore.saveSignature(moduleInfo.getSignature());
        }

        setState(State.PREPARE_MODULE_FOLDER);
    }

    private void extractManifest(ZipFile zipFile, String moduleID, String versionID) throws IOException {
        File manifestFile = moduleDirs.getManifestFile(moduleID, versionID);
        if (!manifestFile.exists()) {
            // Only this entry name is looked up; a failed copy is deleted so a later load does not
            // mistake a partial manifest for a finished one.
            ZipEntry manifestZipEntry = zipFile.getEntry("ModuleManifest.json");

            if (manifestZipEntry != null) {
                boolean ret = ZipUtils.copyEntryToFile(zipFile, manifestZipEntry, manifestFile);
                if (!ret) {
                    FileUtils.deleteRecursively(manifestFile);
                }
            }
        }
    }

    private void parseManifest(ModuleInfo moduleInfo) {
        String moduleID = moduleInfo.getModuleId();
        String versionID = moduleInfo.getVersionId();
        File manifestFile = moduleDirs.getManifestFile(moduleID, versionID);
        if (manifestFile.exists()) {
            try {
                ArrayList<Module> modules = parseManifestFile(manifestFile.getPath());
                if (null != modules && modules.size() > 0) {
                    applyModules(modules);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setStateWithRetry(State.PARSER_MANIFEST_ERROR);
                return;
            }
        }
        setState(State.LOAD_DEX);
    }

    private void applyModules(ArrayList<Module> modules) {
    }

    private ArrayList<Module> parseManifestFile(String filePath) {
        ArrayList<Module> modules = null;
        File manifestFile = new File(filePath);
        if (manifestFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(manifestFile);
                modules = new ManifestParser().parse(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }
        return modules;
    }

    /**
     * Creates the directory first, then extracts every entry under the lib prefix; if extraction
     * throws, the directory is removed so the next load sees it missing and tries again, and the
     * exception still reaches extractFile.
     */
    private void extractLib(ZipFile zipFile, String moduleID, String versionID) throws IOException {
        File soDir = moduleDirs.getSoDir(moduleID, versionID);
        if (!soDir.exists()) {
            soDir.mkdirs();
            boolean extracted = false;
            try {
                ZipUtils.extractEntriesWithPrefix(zipFile, "lib", moduleDirs.getSoDirPath(moduleID, versionID));
                extracted = true;
            } finally {
                if (!extracted) {
                    FileUtils.deleteRecursively(soDir);
                }
            }
        }
    }

    /**
     * Extracts the manifest entry of the module apk.
     *
     * @param moduleDexFile module apk
     * @param manifestFile  target of the manifest
     * @throws IOException
     */
    private void extractManifestFromApk(File moduleDexFile, File manifestFile) throws IOException {
        ZipFile sourceZipFile = new ZipFile(moduleDexFile);
        try {
            ZipEntry manifestZipEntry = sourceZipFile.getEntry(moduleDirs.getManifestFileName());
            if (manifestZipEntry != null) {
                ZipUtils.copyEntryToFile(sourceZipFile, manifestZipEntry, manifestFile);
            }
        } finally {
            sourceZipFile.close();
        }
    }

    private void extractModuleApk(String moduleID, String versionID) throws Exception {
        File apkFile = moduleDirs.getApkFile(moduleID, versionID);
        if (null == apkFile) {
            return;
        }
        if (apkFile.exists()) {
            String apkPath = apkFile.getParent();
            File manifest = new File(apkPath);
            if (!manifest.exists()) {
                manifest.mkdirs();
            }
            File manifestStore = moduleDirs.getManifestFile(moduleID, versionID);
            if (!manifestStore.exists()) {
                ModuleLoader.this.extractManifestFromApk(apkFile, manifest);
            }
        }
    }

    /**
     * make dirtory
     *
     * @param moduleInfo
     */
    private void prepareFolder(ModuleInfo moduleInfo) {
        // Every directory is attempted even after one fails, and result is the AND of the mkdirs
        // calls made; any failure gets one retry of this step before MAKE_DIR_FAIL_ERROR.
        String moduleId = moduleInfo.getModuleId();
        String versionId = moduleInfo.getVersionId();
        boolean result = true;
        File fileBase = new File(moduleDirs.getModuleDirPath(moduleId));
        if (!fileBase.exists()) {
            result &= fileBase.mkdirs();
        }
        File fileInModule = moduleDirs.getFileInModule(moduleId, versionId);
        if (!fileInModule.exists()) {
            result &= fileInModule.mkdirs();
        }

        File codeCashDir = moduleDirs.getCodeCacheDir(moduleId, versionId);
        if (!codeCashDir.exists()) {
            result &= codeCashDir.mkdirs();
        }

        File dataFile = moduleDirs.getDataFile(moduleId);
        if (!dataFile.exists()) {
            result &= dataFile.mkdirs();
        }
        if (result) {
            if (isRetrying) {
                reportLoadError("key_prepare_folder_retry_success", moduleId);
            }
            setState(State.PREPARE_MODULE_APK);
        } else {
            if (!isRetrying) {
                reportLoadError("key_prepare_folder_fail", moduleId);
            }
            setStateWithRetry(State.MAKE_DIR_FAIL_ERROR);
        }
    }

    /**
     * When the lib copy is replaced by a successful copy-out, the state is left at
     * PREPARE_MODULE_APK. The loop then runs this step again, now with moduleApkType set to the
     * apk type and the apk file present, which leads to EXTRACT_FILE.
     */
    private void prepareApk(Context context, ModuleInfo moduleInfo) {
        String moduleId = moduleInfo.getModuleId();
        String versionId = moduleInfo.getVersionId();
        int type = getModuleApkType(moduleId, versionId);
        File moduleFile = getModuleFile(type, moduleId, versionId);
        if (moduleFile.exists()) {
            // On rooted devices a module file with an unexpected checksum is replaced
            if (rootHelper.isRoot() && !checkSignature(moduleFile, moduleInfo.getSignature())
                    && !ServiceLocator.getInstance().isInitialized()) {
                if (PATCH_APK_MODULE_DIR == type) {
                    reportLoadError("key_module_apk_no_available", moduleId);
                    // If the delete fails, the error state ends the loop, and the copy below finds
                    // the old file still present and reports success without replacing it.
                    if (!moduleFile.delete()) {
                        state = State.DELETE_FILE_ERROR;
                        reportLoadError("key_module_apk_delete_fail", moduleId);
                    }
                } else {
                    reportLoadError("lib_apk_no_available", moduleId);
                }
                unzipApkFromLib(context, moduleId, versionId);
                // A patch apk freshly copied out of the host package is used as is.
                if (PATCH_APK_MODULE_DIR == type && state == State.PREPARE_MODULE_APK && moduleFile.exists()) {
                    setState(State.EXTRACT_FILE);
                }
            } else {
                // MT65xx hardware always gets the apk copied out of the host package
                if (type == LIB_MODULE_APK_DIR && isMtkDevice()) {
                    // The copy-out does not change the state, so the next pass of this step sees
                    // the apk type and moves on to EXTRACT_FILE.
                    unzipApkFromLib(context, moduleId, versionId);
                } else {
                    if (isRetrying) {
                        reportLoadError("key_extract_module_apk_retry_success", moduleId);
                    }
                    setState(State.EXTRACT_FILE);
                }
            }
        } else {
            // A missing lib copy is copied out without a stat; only a missing apk is reported.
            if (PATCH_APK_MODULE_DIR == type) {
                reportLoadError("module_apk_miss", moduleId);
            }
            unzipApkFromLib(context, moduleId, versionId);
        }
    }

    /**
     * Copies the module apk out of the host package and marks the module as using it.
     *
     * @param context
     * @param moduleId
     * @param versionId
     */
    private void unzipApkFromLib(Context context, String moduleId, String versionId) {
        // On success it caches and persists the apk type but leaves the state to the caller; on
        // failure it deletes any partial apk and retries the current step once.
        boolean result = copyApkFromLib(context, moduleId, versionId);
        if (result) {
            moduleApkType = PATCH_APK_MODULE_DIR;
            FileUtils.writeProperty(moduleDirs.getPropertyFile(moduleId, versionId), MODULE_APK_DIR_KEY,
                    String.valueOf(PATCH_APK_MODULE_DIR));
        } else {
            reportLoadError("unzip_apk_from_lib_fail", moduleId);
            File moduleFile = moduleDirs.getApkFile(moduleId, versionId);
            if (moduleFile.exists()) {
                moduleFile.delete();
            }
            setStateWithRetry(State.EXTRACT_APK_TO_MODULE_FAIL_ERROR);
        }
    }

    /**
     * Compares the checksum of the module file with the expected value.
     *
     * @param moduleFile
     * @param moduleCode
     * @return
     */
    private boolean checkSignature(File moduleFile, String moduleCode) {
        String targetCode = "";
        try {
            // The CRC is compared as its decimal string; if reading it throws, the error is
            // printed and the comparison uses the initial value.
            targetCode = String.valueOf(ZipUtils.getZipCrc(moduleFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetCode.equals(moduleCode);
    }

    private IModuleManifest parseManifestFromFile(File manifestFile) {
        IModuleManifest mainInfos = null;
        if (manifestFile != null) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(manifestFile);
                mainInfos = new ManifestParser().parse(inputStream).get(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }
        return mainInfos;
    }

    private void loadDex(Context context, ModuleInfo moduleInfo) {
        Log.i(TAG, "load dex implement");
        // Releases the lock before the install, so the install runs without it.
        fileLock.unlock();
        Log.d(TAG, moduleInfo.getModuleId() + " release the module lock");
        String moduleId = moduleInfo.getModuleId();
        String versionId = moduleInfo.getVersionId();
        int type = getModuleApkType(moduleId, versionId);
        File dexFile = getModuleFile(type, moduleId, versionId);
        File codeFCacheDir = moduleDirs.getCodeCacheDir(moduleId, versionId);
        try {
            ClassLoader classLoader = context.getClassLoader();

            ArrayList<File> dexFiles = new ArrayList<>();
            dexFiles.add(dexFile);
            // The single module file is added to the context's class loader, with the module's
            // code cache directory as the output location for optimized code.
            DexInstaller.install(classLoader, codeFCacheDir, dexFiles);

            if (isRetrying) {
                reportLoadError("key_load_module_retry_success", moduleId);
            }
            setState(State.LOAD_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            // An apk-type module, or any module while storage is low, gets one retry and then
            // LOAD_DEX_ERROR; a lib-type module instead falls back to copying the apk out of the
            // host package.
            if (type != LIB_MODULE_APK_DIR || ExceptionHandlerRegistry.isLowStorage()) {
                setStateWithRetry(State.LOAD_DEX_ERROR);
            } else {
                unzipApkFromLib(context, moduleId, versionId);
                // Extraction follows only when the copy succeeded; otherwise the state set by
                // unzipApkFromLib stands.
                if (moduleApkType == PATCH_APK_MODULE_DIR) {
                    setState(State.EXTRACT_FILE);
                }
            }
        }
    }

    /**
     * Retries the current step once before switching to the error state.
     *
     * @param errorState
     */
    private void setStateWithRetry(int errorState) {
        // now retrying
        if (isRetrying) {
            // do not retry
            state = errorState;
            isRetrying = false;
        } else {
            isRetrying = true;
        }
    }

    /**
     * Clearing the flag gives each later step its own single retry.
     */
    private void setState(int nextState) {
        state = nextState;
        isRetrying = false;
    }

    /**
     * Each report is one ctPerf stat naming the failure kind and the module.
     */
    private void reportLoadError(String errorType, String moduleId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key_load_module_type", errorType);
        map.put("key_mdl_id", moduleId);
        ServiceLocator.getInstance().getService(StatManager.class).addStat("ctPerf", map);
    }

    /**
     * Reads where the module apk lives from the property file, defaulting to the lib package.
     *
     * @param moduleId
     * @param versionId
     * @return int
     */
    public int getModuleApkType(String moduleId, String versionId) {
        // Read once per loader; after that, unzipApkFromLib updates the cached value directly. An
        // empty or missing value writes and returns LIB_MODULE_APK_DIR, and a non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        if (moduleApkType == -1) {
            File slotPropertyFile = moduleDirs.getPropertyFile(moduleId, versionId);
            if (!slotPropertyFile.exists()) {
                try {
                    slotPropertyFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String type = FileUtils.readProperty(slotPropertyFile, MODULE_APK_DIR_KEY);
            if (null == type || "".equals(type)) {
                moduleApkType = LIB_MODULE_APK_DIR;
                FileUtils.writeProperty(slotPropertyFile, MODULE_APK_DIR_KEY, String.valueOf(LIB_MODULE_APK_DIR));
            } else {
                moduleApkType = Integer.valueOf(type);
            }
        }
        return moduleApkType;
    }

    private File getModuleFile(int type, String moduleId, String versionId) {
        // The lib copy is keyed only by module id, while the apk is per version; any type other
        // than LIB_MODULE_APK_DIR selects the apk.
        return type == LIB_MODULE_APK_DIR ? moduleDirs.getSoFile(moduleId) : moduleDirs.getApkFile(moduleId, versionId);
    }

    private boolean copyApkFromLib(Context context, String moduleId, String versionId) {
        boolean result;

        File apkFile = moduleDirs.getApkFile(moduleId, versionId);

        // An existing apk counts as a success without being checked; only a fresh extraction from
        // the host package's source file is followed by the signature set-up.
        if (!apkFile.exists()) {
            String name = moduleDirs.getArmeabiSoPath(moduleId);
            result = ZipUtils.extractEntry(context.getApplicationInfo().sourceDir, name, apkFile);
            if (result) {
                rootHelper.initDynamicFileSignature(apkFile.getPath());
            }
        } else {
            result = true;
        }

        return result;
    }

    private boolean isMtkDevice() {
        boolean result;
        // Matches hardware names that contain mt65 in any case, for example MT6582 lowercased to
        // mt6582.
        String cpuPrefix = Build.HARDWARE.toLowerCase();
        result = cpuPrefix.contains("mt65");
        return result;
    }
}
