/*
 * Data holder for one module's update offer from the update server: window title, module name,
 * latest version, download URL, MD5, and flags for mandatory update and automatic download.
 * UpdateManager routes it by getModuleName either to a registered AbstractModuleUpdater or to a
 * callback. Being Serializable, it can be put into an Intent or a Bundle as it is; both flags are
 * false until they are set.
 */
package com.selberix.framework.updatecenter;

import java.io.Serializable;

/**
 * @描述 从更新服务端收到的更新文件和信息
 */

public class ModuleUpdResponseData implements Serializable {

    private String title; // 更新窗口标题
    private String moduleName; // 模块名称
    private String version; // 最新版本
    private String downloadUrl; // 下载地址
    private String md5;
    private boolean mandatory; // 是否强制更新,true为强更
    private boolean autoDownload; // 是否要自动更新

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The value is stored in version, which getVersion returns.
     */
    public void setVersion(String latestVersion) {
        this.version = latestVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }


    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

}
