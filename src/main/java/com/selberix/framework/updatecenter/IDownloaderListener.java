/*
 * Callbacks for a download's outcome: the local file, or a failure code and message.
 */
package com.selberix.framework.updatecenter;

import java.io.File;

public interface IDownloaderListener {
	
	void onCompleted(File localFile);
	
	void onFailed(int reason, String failMsg);
}
