/*
 * Holds what a download needs: the module name, the download URL and the expected MD5.
 * IDownloader.startDownloader receives it, and verification is left to the updater.
 */
package com.selberix.framework.updatecenter;

/**
 * @描述 模块下载信息
 */

public class ModuleDownloadInfo {

    private String moduleName; // 模块名称
    private String downloadUrl; // 下载地址
    private String md5;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The MD5 argument comes before the URL, unlike the order of the fields, so callers must not
     * swap them.
     */
    public ModuleDownloadInfo(String aModuleName, String aMd5, String aDownloadUrl) {
        moduleName = aModuleName;
        downloadUrl = aDownloadUrl;
        md5 = aMd5;
    }
}
