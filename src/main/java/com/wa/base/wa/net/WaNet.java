package com.wa.base.wa.net;

import android.util.Log;

import com.wa.base.wa.WaEntry;
import com.wa.base.wa.config.CategoryConfig;
import com.wa.base.wa.config.WaConfig;
import com.wa.base.wa.env.WaEnvironment;
import com.wa.base.wa.storage.WaStorage;
import com.wa.base.wa.thread.ThreadHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Uploads stored stats: the storage files are read, gzipped and handed to the transport the
 * host app sets. Without a transport every upload fails with CODE_1.
 */
public class WaNet {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Sends one gzipped payload; returns the HTTP status, or a negative value when none came back. */
    public interface Transport {
        int send(byte[] data);
    }

    private static volatile Transport transport;
    private static long lastRequestTime;
    private static boolean uploading;
    private static final HashMap<String, WaEntry.WaListenerInterface> listeners = new HashMap<String, WaEntry.WaListenerInterface>();

    public static void setTransport(Transport transport) {
        WaNet.transport = transport;
    }

    public static synchronized void setUploadBaseTime(long time) {
        lastRequestTime = time;
    }

    public static synchronized long getLastRequestTime() {
        return lastRequestTime;
    }

    public static void addListener(String category, WaEntry.WaListenerInterface listener) {
        synchronized (listeners) {
            listeners.put(category, listener);
        }
    }

    public static void removeListener(String category) {
        synchronized (listeners) {
            listeners.remove(category);
        }
    }

    /**
     * Starts uploading the files of the given storage directories (only the first one when over
     * quota), oldest first, up to quota bytes but at least one file. Returns false and reports -1
     * while an earlier upload runs and its network timeout has not passed.
     */
    public static boolean upload(boolean isWifi, boolean isMobile, final long quota, final boolean isOverQuota,
                                 final String category, final ArrayList<String> otherCategories, boolean hasCallback,
                                 final WaEntry.IUploadCallback<Object> callback) {
        long now = System.currentTimeMillis();
        long timeout = isWifi ? WaConfig.getShortTimeout() : WaConfig.getLongTimeout();
        boolean busy;
        synchronized (WaNet.class) {
            busy = uploading && now - lastRequestTime < timeout;
            if (!busy) {
                uploading = true;
                lastRequestTime = now;
            }
        }
        if (busy) {
            callback.onUploadFinished(WaEntry.ResultCode.FAILED, 0, 0f, null);
            return false;
        }
        ThreadHelper.post(ThreadHelper.TYPE_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> dirs = new ArrayList<String>();
                    dirs.add(category);
                    if (!isOverQuota) {
                        dirs.addAll(otherCategories);
                    }
                    uploadFiles(dirs, quota, callback);
                } finally {
                    synchronized (WaNet.class) {
                        uploading = false;
                    }
                }
            }
        });
        return true;
    }

    /** Uploads one ready payload (an immediate stat) in the background. */
    public static void post(final byte[] raw, final WaEntry.IUploadCallback<Object> callback) {
        ThreadHelper.post(ThreadHelper.TYPE_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                byte[] data = gzip(raw);
                int result = transmit(data, WaConfig.getShortTimeout(), 0);
                notifyTester(result, raw);
                callback.onUploadFinished(result, result == WaEntry.ResultCode.SUCCESS ? data.length : 0,
                        data.length / (float) raw.length, null);
            }
        });
    }

    private static void uploadFiles(List<String> dirs, long quota, WaEntry.IUploadCallback<Object> callback) {
        UploadHelper helper = new UploadHelper();
        invoke(WaEntry.WaListenerInterface.INVOKED_TYPE_UPLOADING, helper);
        List<File> taken = takeFiles(dirs, quota);
        for (Iterator<File> it = taken.iterator(); it.hasNext(); ) {
            try {
                byte[] content = read(it.next());
                helper.output.write(content, 0, content.length);
            } catch (IOException e) {
                // left in place for the next upload
                Log.e("gzm_wa_WaNet", "", e);
                it.remove();
            }
        }
        helper.dataWrote = helper.output.size() > 0;
        helper.info = taken.size() + "_" + helper.output.size();
        invoke(WaEntry.WaListenerInterface.INVOKED_TYPE_UPLOADING_END, helper);

        byte[] raw = helper.replacedData != null ? helper.replacedData : helper.output.toByteArray();
        int result = WaEntry.ResultCode.SUCCESS;
        int size = 0;
        float ratio = 0f;
        File outputFile = null;
        if (raw.length > 0) {
            byte[] data = gzip(raw);
            outputFile = save(data);
            if (outputFile == null) {
                result = WaEntry.ResultCode.CODE_2;
            } else {
                result = transmit(data, helper.timeout, helper.retries);
            }
            if (result == WaEntry.ResultCode.SUCCESS) {
                size = data.length;
                ratio = data.length / (float) raw.length;
                synchronized (WaStorage.class) {
                    for (File file : taken) {
                        file.delete();
                    }
                }
            } else if (outputFile != null) {
                outputFile.delete();
                outputFile = null;
            }
            notifyTester(result, raw);
        }
        helper.uploaded = result == WaEntry.ResultCode.SUCCESS;
        invoke(WaEntry.WaListenerInterface.INVOKED_TYPE_UPLOADED_RET, helper);
        callback.onUploadFinished(result, size, ratio, outputFile);
    }

    /**
     * Picks the files to send and renames them to ".<time>_<n>" so the caches start new files in
     * the meantime; renamed files left by a failed upload are picked up again.
     */
    private static List<File> takeFiles(List<String> dirs, long quota) {
        ArrayList<File> taken = new ArrayList<File>();
        synchronized (WaStorage.class) {
            ArrayList<File> files = new ArrayList<File>();
            for (String dir : dirs) {
                File[] list = dir != null ? new File(dir).listFiles() : null;
                if (list != null) {
                    for (File file : list) {
                        if (file.isFile()) {
                            files.add(file);
                        }
                    }
                }
            }
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            long now = System.currentTimeMillis();
            long total = 0;
            for (File file : files) {
                if (!taken.isEmpty() && total + file.length() > quota) {
                    break;
                }
                File pending = file;
                if (!file.getName().startsWith(".")) {
                    pending = new File(file.getParentFile(), "." + now + "_" + taken.size());
                    if (!file.renameTo(pending)) {
                        continue;
                    }
                }
                taken.add(pending);
                total += pending.length();
            }
        }
        return taken;
    }

    private static int transmit(byte[] data, long timeout, int retries) {
        WaEntry.IWaTester.IUploadingStateProvider provider = CategoryConfig.getUploadingStateProvider();
        String network = provider != null ? provider.getAp() : null;
        Transport current = transport;
        if (current == null) {
            WaEnvironment.setLastError(-1, network);
            return WaEntry.ResultCode.CODE_1;
        }
        long start = System.currentTimeMillis();
        int status = -1;
        for (int attempt = 0; attempt <= retries; attempt++) {
            synchronized (WaNet.class) {
                lastRequestTime = System.currentTimeMillis();
            }
            status = current.send(data);
            if (status == HttpURLConnection.HTTP_OK) {
                WaEnvironment.setLastError(0, network);
                return WaEntry.ResultCode.SUCCESS;
            }
            if (System.currentTimeMillis() - start >= timeout) {
                break;
            }
        }
        WaEnvironment.setLastError(status, network);
        return WaEntry.ResultCode.CODE_3;
    }

    private static void notifyTester(int result, byte[] raw) {
        WaEntry.IWaTester tester = CategoryConfig.getTester();
        if (tester != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            output.write(raw, 0, raw.length);
            tester.onUpload(result, output);
        }
    }

    private static void invoke(int type, UploadHelper helper) {
        HashMap<String, WaEntry.WaListenerInterface> current;
        synchronized (listeners) {
            current = new HashMap<String, WaEntry.WaListenerInterface>(listeners);
        }
        for (Map.Entry<String, WaEntry.WaListenerInterface> entry : current.entrySet()) {
            helper.category = entry.getKey();
            entry.getValue().onInvoked(type, entry.getKey(), helper);
        }
    }

    private static byte[] gzip(byte[] raw) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(output);
            gzip.write(raw);
            gzip.close();
        } catch (IOException e) {
            // an in-memory stream does not fail
            throw new IllegalStateException(e);
        }
        return output.toByteArray();
    }

    /** Writes the payload to a file in the storage root (moved to the backups once sent). */
    private static File save(byte[] data) {
        File root = WaStorage.getRootDir();
        if (root == null) {
            return null;
        }
        OutputStream os = null;
        try {
            root.mkdirs();
            File file = File.createTempFile("upload", null, root);
            os = new FileOutputStream(file);
            os.write(data);
            return file;
        } catch (IOException e) {
            Log.e("gzm_wa_WaNet", "", e);
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e("gzm_wa_WaNet", "", e);
                }
            }
        }
    }

    private static byte[] read(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = is.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            return output.toByteArray();
        } finally {
            is.close();
        }
    }

    private static class UploadHelper implements WaEntry.WaListenerInterface.InvokeHelper {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        String category;
        boolean dataWrote;
        String info;
        boolean uploaded;
        byte[] replacedData;
        long timeout = WaConfig.getShortTimeout();
        int retries;

        @Override
        public void setUploadParams(long timeout, int retries) {
            this.timeout = timeout;
            this.retries = retries;
        }

        /** Adds the line to the payload as a block of the listener's category. */
        @Override
        public boolean writeLine(String line) {
            if (line == null) {
                return false;
            }
            byte[] bytes = (WaStorage.formatHead(category, Collections.<String, String>emptyMap()) + "\n" + line + "\n").getBytes(UTF8);
            output.write(bytes, 0, bytes.length);
            return true;
        }

        @Override
        public boolean writeLine(Map<String, String> arguments) {
            return writeLine(WaStorage.formatLine(arguments));
        }

        @Override
        public boolean isDataWrote() {
            return dataWrote;
        }

        /** The transport takes no headers, so a replacement with headers is refused. */
        @Override
        public boolean replaceDataForTest(byte[] data, Map<String, String> customHeader) {
            if (customHeader != null && !customHeader.isEmpty()) {
                return false;
            }
            replacedData = data;
            return true;
        }

        @Override
        public String getUploadedInfo() {
            return info;
        }

        @Override
        public boolean getUploadedRet() {
            return uploaded;
        }
    }
}
