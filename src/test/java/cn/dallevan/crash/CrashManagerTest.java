package cn.dallevan.crash;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.dallevan.base.taskpool.NetworkTaskPool;
import cn.dallevan.export.FTGameSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's crash catcher (PreInitializer → CrashManager over the crash SDK) writes crash and custom logs. */
@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {

    static File findLog(String suffix) throws InterruptedException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crashsdk/logs");
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles();
            for (File file : files != null ? files : new File[0]) {
                if (file.getName().endsWith(suffix)) {
                    return file;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    static String unzip(File file) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(file));
        in.getNextEntry();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void customLogAndCrashOfAnSdkThreadAreWrittenWithTheSdkHeaders() throws Exception {
        String pkg = "mt_pkg_name: " + RuntimeEnvironment.getApplication().getPackageName();

        assertTrue(FTGameSdk.createCustomLogFile("mylog", "custom text"));
        File custom = findLog("_mylog.log.zip");
        assertNotNull("the file is named by the log's name", custom);
        String text = unzip(custom);
        assertTrue(text, text.contains("custom text"));
        assertTrue(text, text.contains(pkg));

        // a new worker of the SDK's pool: its threads carry the crash SDK's handler
        NetworkTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("sdk task failed");
            }
        });
        File crash = findLog("_java.log.zip");
        assertNotNull("the crash SDK writes the crash log", crash);
        text = unzip(crash);
        assertTrue(text, text.contains("IllegalStateException: sdk task failed"));
        assertTrue(text, text.contains(pkg));
        assertTrue("with the info the client adds: " + text, text.contains("mt_accountId"));
    }
}
