/*
 * Upload hook for the wa library. An invocation of type 1 measures the total size of the library's
 * storage directory. A later type 2 invocation, if the library reports that data was written, adds
 * one line with the time, app version, build, channel, that size and the library's upload info.
 * The size is kept in a field between the two calls.
 */
package cn.brivovia.library.stat.wa;

import cn.brivovia.library.config.AppConfig;

import com.wa.base.wa.WaEntry;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * 这个是埋在Wa中拿上传情况的
 */
class WaUploadInfoListener implements WaEntry.WaListenerInterface {

    final WaStatAdapter statContext;

    private long logFileSize;

    WaUploadInfoListener(WaStatAdapter statContext) {
        this.statContext = statContext;
        logFileSize = 0;
    }

    /**
     * Sums file lengths recursively; a null, a missing path or a directory that cannot be listed
     * counts as 0.
     */
    private long computeSize(File file) {
        long size = 0L;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        size += computeSize(child);
                    }
                }
            } else {
                size = file.length();
            }
        }
        return size;
    }

    @Override
    public void onInvoked(int invoketype, String invokeMsg, InvokeHelper invokeHelper) {
        long tm = System.currentTimeMillis();
        String timestamp = String.valueOf(statContext.dateFormat.format( new Date(tm) ) );
        if (1 == invoketype) {
            logFileSize = computeSize(com.wa.base.wa.storage.WaStorage.getRootDir());
        } else if (2 == invoketype) {
            if (invokeHelper.isDataWrote()) {
                AppConfig.getInstance().ensureInitialized();
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("tm", timestamp);
                item.put("ver", AppConfig.getInstance().getVersion() );
                item.put("build", AppConfig.getInstance().getBuild() );
                item.put("channel",  AppConfig.getInstance().getChannel() );
                // The size is left out while no type 1 call has measured a non-empty directory.
                if (logFileSize > 0) {
                    item.put("sv_filesize", String.valueOf(logFileSize));
                }
                item.put("sv_upinfo", invokeHelper.getUploadedInfo());
                invokeHelper.writeLine(item);
            }
        }
    }

}
