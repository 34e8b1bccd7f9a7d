package com.selberix.framework.module;

import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.FileUtils;

import java.io.File;

/**
 * The signature of the module version last installed, kept in <module>/data/signature.
 */
public class ModuleSignatureStore {

    private final File file;

    public ModuleSignatureStore(String moduleId) {
        file = ModuleFileManager.getInstance().getSignatureFile(moduleId);
    }

    public String getSignature() {
        return file.exists() ? FileUtils.readFile(file) : null;
    }

    public void saveSignature(String signature) {
        file.getParentFile().mkdirs();
        FileUtils.writeFile(file.getPath(), signature.getBytes());
    }
}
