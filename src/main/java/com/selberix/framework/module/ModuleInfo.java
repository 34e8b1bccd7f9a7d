package com.selberix.framework.module;

public class ModuleInfo {

    public String moduleId;

    public String versionId;

    /**
     * Decimal CRC of the module apk's central directory.
     */
    public String signature;

    public ModuleInfo(String moduleId, String versionId, String signature) {
        this.moduleId = moduleId;
        this.versionId = versionId;
        this.signature = signature;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getSignature() {
        return signature;
    }
}
