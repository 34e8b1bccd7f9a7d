/*
 * Loads an SDK delegate from an APK shipped in the assets. After waiting on AppInitMonitor, it has
 * AssetExtractor refresh <app data dir>/dallevan/port.apk and reads the entry class name from that
 * APK's manifest meta-data. It then builds that class through a DexClassLoader, passing the
 * wrapped ISdk and the shared EventPublisher. Every failing step returns null instead of throwing.
 */
package cn.dallevan.loader;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import cn.dallevan.app.AppInitMonitor;
import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.utils.StringUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class DexSdkLoader implements ILoader {
  private static final String TAG = DexSdkLoader.class.getSimpleName();
  private static final String PORT_NAME = "port";

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public ISdk loadSdkDelegate(Application application, ISdk sdk) {
    // Acquiring and releasing at once blocks until the monitor can be acquired, without holding it
    // afterwards. An interrupt stops loading and returns null.
    try {
      AppInitMonitor.getInstance().acquire();
      AppInitMonitor.getInstance().release();
    } catch (InterruptedException e) {
      e.printStackTrace();
      return null;
    }

    AssetExtractor assetExtractor = new AssetExtractor();
    String assetName = AssetExtractor.SDK_DIR + File.separator + AssetExtractor.PORT_NAME + ".apk";
    // Files go in <app data dir>/dallevan, the parent of getFilesDir.
    String targetDir = application.getFilesDir().getParent() + File.separator + AssetExtractor.SDK_DIR;
    if (!assetExtractor.copyAssetIfChanged(application.getAssets(), assetName, targetDir, AssetExtractor.PORT_NAME + ".apk")) {
      return null;
    }

    String entryClass = assetExtractor.readEntryClass(application, targetDir + File.separator + AssetExtractor.PORT_NAME + ".apk");
    if (StringUtil.isEmpty(entryClass)) {
      return null;
    }

    // This PORT_NAME equals AssetExtractor.PORT_NAME, so the path names the same file that was
    // just copied and read.
    String path = targetDir + File.separator + PORT_NAME + ".apk";
    String optimizedPath = application.getCacheDir() + File.separator + AssetExtractor.SDK_DIR + File.separator + "odex";
    File optimizedDir = new File(optimizedPath);
    if (!optimizedDir.exists()) {
      optimizedDir.mkdirs();
    }

    String libPath = application.getFilesDir().getParent() + File.separator + "lib";
    if (new File(path).exists()) {
      try {
        // The parent is the app's class loader, so ISdk and IEventPublisher referenced inside the
        // APK resolve to the host's classes. Without that, the constructor lookup and the cast to
        // ISdk would not match. The entry class needs a public (ISdk, IEventPublisher)
        // constructor.
        DexClassLoader dexClassLoader = new DexClassLoader(
            path,
            optimizedPath,
            libPath,
            application.getClassLoader()
        );
        Class<?> clazz = dexClassLoader.loadClass(entryClass);
        Constructor constructor = clazz.getConstructor(
            ISdk.class,
            IEventPublisher.class
        );
        ISdk delegate = (ISdk) constructor.newInstance(
            sdk,
            EventPublisher.instance()
        );
        return delegate;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
