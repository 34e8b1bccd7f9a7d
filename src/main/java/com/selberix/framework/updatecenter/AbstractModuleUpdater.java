/*
 * Base class for per-module updaters. It holds the downloader, extractor, target file and context
 * passed to the constructor, plus a module name under which UpdateManager registers it. Subclasses
 * supply update preparation, response handling, file verification and installation, and as an
 * IDownloaderListener they implement the download completion and failure callbacks.
 */
package com.selberix.framework.updatecenter;

import android.content.Context;

import java.io.File;

/**
 * 可更新模块的更新器，包含对文件更新的主要流程。
 *
 */
public abstract class AbstractModuleUpdater implements IDownloaderListener {

    protected IDownloader downloader;
    protected IModuleExtractor extractor;
    private String moduleName;
    protected File file;
    protected Context context;

    /**
     * 更新模块文件准备，如获取本地文件信息，拼好更新URL等准备工作。
     */
    protected abstract void prepareUpdate(String channel, String version);

    protected abstract void installFile(File file);

    /**
     * 更新器获取更新信息后的回调
     */
    protected abstract void handleUpdateResponse(ModuleUpdResponseData data);


    protected abstract boolean verifyFile(File dataFile, String md5name);


    public AbstractModuleUpdater(Context context,IDownloader downloader, IModuleExtractor extractor,File file) {
        this.downloader = downloader;
        this.extractor = extractor;
        this.file = file;
        this.context = context;
    }


    public String getModuleName() {
        return moduleName;
    }

    /**
     * Set this before calling UpdateManager.registerUpdater, which ignores updaters with an empty
     * name.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
