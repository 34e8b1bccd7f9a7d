/*
 * Installs a debug build of one module in place of its current version. runFlashbuild reads the
 * debug APK (stored with a .so name) and its debug manifest, then empties and recreates the
 * version directory. It copies the APK in under an .apk name, optimizes its dex into the code
 * cache and writes the property file. It then replaces the module's entry in the main modules
 * manifest, saves its signature and rewrites that manifest as JSON. On failure the version files
 * are removed, and in every case except an empty moduleId a completion message reports the result,
 * error text and module id.
 */
package com.selberix.framework.module.flashbuild;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.module.Module;
import com.selberix.framework.module.ModuleConfig;
import com.selberix.framework.module.ManifestParser;
import com.selberix.framework.module.ModuleSignatureStore;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.FileUtils;
import com.selberix.framework.tools.LogUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FlashbuildInstaller {
    private static final String TAG = "Flashbuild";

    private Context context = null;
    /**
     * Module whose debug files are installed; when it is null or empty, runFlashbuild returns at
     * once without sending any message.
     */
    private String moduleId = null;

    public FlashbuildInstaller(Context context, String moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }


    /**
     * Each failing step sets errorMsg and throws a bare IllegalStateException, which the catch
     * below turns into result = false. result becomes true only when the merged manifest is
     * written successfully.
     */
    public void runFlashbuild() {

        if (TextUtils.isEmpty(moduleId)) {
            return;
        }

        // Declared outside the try so that cleanup and the completion message can still use
        // whatever was filled in before a failure.
        boolean result = false;
        String errorMsg = null;
        String flashbuildModuleVersion = null;
        String flashbuildModuleID = null;

        try {

            //find module apk and manifest
            File flashbuildModuleApk = ModuleFileManager.getInstance().getSoDebugFile(moduleId);
            if (!flashbuildModuleApk.exists()) {
                errorMsg = "Flashbuild module APK is null ,module id is " + moduleId;
                throw new IllegalStateException();
            }

            com.selberix.framework.module.Module moduleManifest = readModuleManifest();
            if (moduleManifest == null) {
                errorMsg = "Flashbuild moduleManifest is null ,module id is " + moduleId;
                throw new IllegalStateException();
            }

            // Id and version come from the debug manifest, not from moduleId; that version names
            // every directory and file touched below.
            flashbuildModuleID = moduleManifest.getId();
            flashbuildModuleVersion = moduleManifest.getVersion();

            //remove old version dir, with apk, dexfile, property...
            File fileVersionDir = ModuleFileManager.getInstance().getFileInModule(moduleId, moduleManifest.getVersion());
            if (fileVersionDir.exists()) {
                FileUtils.deleteRecursively(fileVersionDir);
            }
            // deleteRecursively may leave files behind, so existence is checked again.
            if (fileVersionDir.exists()) {
                errorMsg = "Flashbuild delete old version data error, module id is " + moduleId;
                throw new IllegalStateException();
            }


            //make version dir
            if (!fileVersionDir.mkdirs()) {
                errorMsg = "Flashbuild make version dir error, module id is " + moduleId;
                throw new IllegalStateException();
            }

            //copy apk to version dir
            String filename = flashbuildModuleApk.getName();
            // The regex only rewrites a trailing ".so", so "demo.so" becomes "demo.apk" and
            // "a.so.so" becomes "a.so.apk".
            filename = filename.replaceAll("\\.so$", ".apk");
            FileUtils.copyFile(flashbuildModuleApk, fileVersionDir, filename);


            //check apk
            File moduleApkInModule = ModuleFileManager.getInstance().getApkFile(moduleId, moduleManifest.getVersion());
            // Confirms that getApkFile resolves to the copied file; this failure leaves errorMsg
            // unset, so the message carries a null error text.
            if (!moduleApkInModule.exists()) {
                throw new IllegalStateException();
            }

            //makeODEX
            if (!optimizeDex(flashbuildModuleApk, moduleManifest.getVersion())) {
                errorMsg = "Flashbuild makeODEX is failed ,module id is " + moduleId;
                throw new IllegalStateException();
            }

            //最后才是设置 property
            File moduleProperty = ModuleFileManager.getInstance().getPropertyFile(moduleId, moduleManifest.getVersion());
            // A createNewFile failure is only printed; writeProperty still runs on the same path.
            try {
                moduleProperty.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }


            FileUtils.writeProperty(moduleProperty, "module_apk_dir", String.valueOf(1));

            //读取旧的manifest，并合并
            ArrayList<Module> parserModuleList = parseMainModuleManifest();

            if (parserModuleList != null) {
                int ii;
                // For the list [a, b, c] and id b, the loop stops with ii = 1 after swapping in
                // the new entry; when no id matches, ii ends equal to size, which is what the
                // check below tests.
                for (ii = 0; ii < parserModuleList.size(); ii++) {
                    Module module = parserModuleList.get(ii);
                    if (moduleManifest.getId().equals(module.getId())) {
                        parserModuleList.set(ii, moduleManifest);
                        break;
                    }
                }

                if (ii != parserModuleList.size()) {
                    // The signature is saved before the manifest is written, so it remains saved
                    // even if writeFile fails.
                    ModuleSignatureStore signStore = new ModuleSignatureStore(moduleManifest.getId());
                    signStore.saveSignature(moduleManifest.getSignature());


                    ModuleConfig moduleConfig = new ModuleConfig();
                    moduleConfig.setModules(parserModuleList);

                    byte[] jsonByte = JSON.toJSONBytes(moduleConfig, new SerializerFeature[0]);

                    String path = ModuleFileManager.getInstance().getModulesManifestFile().getPath();
                    result = FileUtils.writeFile(path, jsonByte);
                } else {
                    errorMsg = "Flashbuild: can't find target module,module id is " + moduleId;
                    throw new IllegalStateException();
                }

            } else {
                errorMsg = "Flashbuild MainModuleManifest is null";
                throw new IllegalStateException();
            }

        } catch (Exception e) {
            result = false;
        }

        if (!result) {
            //clear version dir
            cleanupVersion(flashbuildModuleVersion);
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("fr_msg_key_flash_build_result", result);
        bundle.putString("fr_msg_key_flash_build_error_msg", errorMsg);
        bundle.putString("fr_msg_key_flash_build_module", flashbuildModuleID);
        Framework.getInstance().getEnvironment().sendMessage("fr_msg_flashbuild_complete", bundle);

    }

    /**
     * Deletes the APK, the code cache directory and the property file of one version one by one;
     * the version directory itself is left in place.
     */
    private void cleanupVersion(String moduleVersion) {

        if (TextUtils.isEmpty(moduleVersion)) {
            return;
        }
        File fileApk = ModuleFileManager.getInstance().getApkFile(moduleId, moduleVersion);
        if (fileApk.exists()) {
            fileApk.delete();
        }

        File fileCodeCacheDir = ModuleFileManager.getInstance().getCodeCacheDir(moduleId, moduleVersion);
        if (fileCodeCacheDir.exists()) {
            FileUtils.deleteRecursively(fileCodeCacheDir);
        }


        File fileProperty = ModuleFileManager.getInstance().getPropertyFile(moduleId, moduleVersion);
        if (fileProperty.exists()) {
            fileProperty.delete();
        }
    }


    /**
     * Returns null when the manifest file is null, missing or fails to parse; the stream is closed
     * in finally either way.
     */
    private ArrayList<Module> parseMainModuleManifest() {

        LogUtils.debug(TAG, "parserMainModuleManifest");

        ArrayList<Module> moduleList = null;
        File file = ModuleFileManager.getInstance().getModulesManifestFile();

        if (file != null) {
            if (file.exists()) {
                FileInputStream in = null;
                try {
                    ManifestParser moduleManifestParser = new ManifestParser();
                    in = new FileInputStream(file);
                    moduleList = moduleManifestParser.parse(in);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return moduleList;

    }


    /**
     * Parses the debug manifest JSON as a ModuleConfig and takes its first module; a null or empty
     * module list throws, and runFlashbuild's catch handles it.
     */
    private Module readModuleManifest() {
        Module moduleManifest = null;
        File file = ModuleFileManager.getInstance().getManifestDebugFile(moduleId);

        if ((null != file) && file.exists()) {
            ModuleConfig moduleConfig = JSON.parseObject(FileUtils.readFile(file), ModuleConfig.class, new Feature[0]);
            if (null != moduleConfig) {
                moduleManifest = moduleConfig.getModules().get(0);
            }

        }
        return moduleManifest;
    }


    /**
     * Creates the code cache directory with mkdir, which builds only the last level, so its parent
     * must already exist. loadDex writes optimized output to the dex file path, and success is
     * judged only by that file existing afterwards. Returns false when the source is missing or
     * loadDex throws an IOException.
     */
    private boolean optimizeDex(File file, String vs) {
        boolean result = false;
        File dexOutPath = ModuleFileManager.getInstance().getCodeCacheDir(this.moduleId, vs);
        boolean dirExist = dexOutPath.exists();
        if (dirExist == false) {
            dexOutPath.mkdir();
        }
        File dexFile = ModuleFileManager.getInstance().getDexFile(this.moduleId, vs);

        if (file.exists() == true) {
            try {

                DexFile.loadDex(file.getAbsolutePath(), dexFile.getAbsolutePath(), 0);
                if (dexFile.exists())
                    result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }


}
