/*
 * Tester hook for the wa library that leaves traces of its work. Each upload result goes to its
 * own timestamped file under /sdcard/wa, and each stat record is logged at debug level with a
 * running sequence number, its head fields and its body keys.
 */
package cn.brivovia.library.stat.wa;

import com.wa.base.wa.WaEntry;
import com.wa.base.wa.cache.WaCacheItemInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class WaLogWriter implements WaEntry.IWaTester {

    final WaStatAdapter statContext;

    WaLogWriter(WaStatAdapter statContext) {
        this.statContext = statContext;
    }

    @Override
    public void onUpload(int errorCode, ByteArrayOutputStream data) {
        String fileName = null;
        byte[] contents = null;

        // Error code 0 stores the uploaded bytes. Any other code stores only the text "errorCode =
        // N", under a file name that contains "fail".
        if (0 == errorCode) {
            fileName = "wa_upload_" + System.currentTimeMillis() + ".log";
            contents = data.toByteArray();
        } else {
            fileName = "wa_upload_fail_" + System.currentTimeMillis() + ".log";
            String errorInfo = "errorCode = " + errorCode;
            contents = new String(errorInfo).getBytes();
        }

        WaStatAdapter.LOG.debug("waLog#write uploaded log: /sdcard/wa/" + fileName);
        // The directory is created first so that the stream can open. An open or write failure is
        // printed, not thrown, and close runs in finally.
        new File("/sdcard/wa").mkdirs();
        File savedLog = new File("/sdcard/wa/" + fileName);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(savedLog);
            os.write(contents);
            os.write("\n".getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStat(WaCacheItemInterface timer,
                       com.wa.base.wa.cache.OperStrategyHandler currentType, com.wa.base.wa.cache.StatData formatter, String... bodyKeys) {
        // Each body key is followed by a backtick, so {"a","b"} becomes "a`b`".
        StringBuilder sb = new StringBuilder();
        if (bodyKeys != null) {
            for (String key : bodyKeys) {
                sb.append(key).append("`");
            }
        }

        // lastFlushTime is a static counter on WaStatAdapter, and the class lock serializes the
        // increments made here.
        synchronized(WaStatAdapter.class){
            WaStatAdapter.lastFlushTime ++;
        }

        // The head fields of the record go in the brackets, its own fields at the end.
        java.util.HashMap<String, String> head = new java.util.HashMap<String, String>();
        currentType.fillHead(head);
        String extraLog = "" + WaStatAdapter.lastFlushTime + "[" + head
                + "]" + (bodyKeys == null ? "" : (" <bodyKey>" + sb.toString()));

        WaStatAdapter.LOG.debug("waLog#body" + extraLog
                + (formatter == null ? "" : formatter.getParams()));

    }

}
