package cn.dallevan.loader;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;

/**
 * Gets the channel delegate: the plugin in assets/dallevan/port.apk (DexSdkLoader) first; without
 * it, the class named by the app's own "entry-class" meta-data, built into the app. The entry class
 * takes (ISdk, IEventPublisher) either way. Null when neither is there.
 */
public class SdkLoader implements ILoader {
  private static final String TAG = SdkLoader.class.getSimpleName();

  @Override
  public ISdk loadSdkDelegate(Application application, ISdk sdk) {
    ISdk delegate = new DexSdkLoader().loadSdkDelegate(application, sdk);
    if (delegate != null) {
      return delegate;
    }
    try {
      ApplicationInfo info = application.getPackageManager()
          .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
      String entryClass = info.metaData != null ? info.metaData.getString("entry-class") : null;
      if (StringUtil.isEmpty(entryClass)) {
        LogHelper.e(TAG, "no channel plugin and no entry-class");
        return null;
      }
      Class<?> clazz = application.getClassLoader().loadClass(entryClass);
      return (ISdk) clazz.getConstructor(ISdk.class, IEventPublisher.class)
          .newInstance(sdk, EventPublisher.instance());
    } catch (Exception e) {
      LogHelper.e(TAG, "load entry-class failed: " + e);
    }
    return null;
  }
}
