package cn.dallevan.loader;

import android.app.Application;

import cn.dallevan.base.ISdk;

/**
 * Loads the channel delegate that wraps the SDK adapter; null when there is none.
 */
public interface ILoader {
  ISdk loadSdkDelegate(Application application, ISdk sdk);
}
