/*
 * Starts a module download and reports its outcome to a listener.
 */
package com.selberix.framework.updatecenter;

/**
 * Downloader,只负责下载,校验由AbstractModuleUpdater子类负责
 *
 */
public interface IDownloader {

	boolean startDownloader(ModuleDownloadInfo downloadInfo, IDownloaderListener listener);
	
}
