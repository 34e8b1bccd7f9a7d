/*
 * Loads the SDK implementation from a plugin packaged in the app's assets and hands it out as an
 * ISdk. createSdk caches the first non-null result for reuse; a null result is retried on the next
 * call. createSdk2 first calls loadProductName, since this.productName names both destination
 * folders. It then releases the asset lib directory into a per-product folder beside the app's
 * files directory and builds a DexClassLoader with a per-product odex cache. Finally it creates
 * the delegate by reflection and wraps it in a dynamic proxy. The plugin's log calls come back
 * through an ILogRecorder that forwards to Logger and LogUploader.
 */
package cn.uc.gamesdk.loader;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.loader.AssetPluginLoader;
import cn.tornevia.sdk.shell.util.DebugInfo;
import cn.uc.gamesdk.SdkBridge;
import cn.uc.gamesdk.log.InitTracker;
import cn.uc.gamesdk.log.LogUploader;
import cn.uc.gamesdk.log.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

public class GameSdkLoader extends AssetPluginLoader
{
  private static final String DELEGATE_CLASS_NAME = "cn.tornevia.sdk.shell.GameSdkDelegate";
  private static final String TAG2 = GameSdkLoader.class.getSimpleName();

  private static final String SDK_INFO_PATH = "" + File.separator + "config" + File.separator + "sdk_info.txt";

  private static final String LIB_DIR = "" + File.separator + "lib";
  protected static final String EMPTY = "";
  private ISdk sdk = null;

  /**
   * Returns the one shared loader, typed as the base class.
   */
  public static final AssetPluginLoader getInstance()
  {
    return InstanceHolder.INSTANCE;
  }
  protected GameSdkLoader() {
  }
  private static final class InstanceHolder {
    public static final AssetPluginLoader INSTANCE = new GameSdkLoader();
  }

  @Override
  public ISdk createSdk(Application application)
  {
    if (this.sdk == null) {
      this.sdk = createSdk2(application);
    }

    return this.sdk;
  }

  @TargetApi(14)
  private final ISdk createSdk2(Application application) {
    ILogRecorder logRecorder = createRecorder();

    loadProductName(application, SDK_INFO_PATH, logRecorder);

    String dstLibDir = application.getFilesDir().getParent() + File.separator + this.productName + File.separator + "lib";

    // A false result from releasePlugin records a "release" load error and returns null.
    boolean libSetReady = releasePlugin(application.getAssets(), LIB_DIR, dstLibDir, "", false);
    if (!libSetReady){
      InitTracker.onLoadError("release");
      return null;
    }

    String dstJarPath = dstLibDir + File.separator + "";
    String dstOdexPath = application.getCacheDir() + File.separator + this.productName + File.separator + "odex";

    File odexPathFile = new File(dstOdexPath);
    // mkdirs creates the odex cache folder and any missing parents.
    if (!odexPathFile.exists()) {
      odexPathFile.mkdirs();
    }

    // If the jar is absent after release, the method returns null without tracking an error.
    if (new File(dstJarPath).exists()) {
      // Native libraries are searched in the lib folder beside the app's files directory, and the
      // app's class loader is the parent, so shared interfaces such as ISdk resolve to the same
      // classes.
      DexClassLoader mLoader = new DexClassLoader(dstJarPath, dstOdexPath, application
        .getFilesDir().getParent() + File.separator + "lib", application
        .getClassLoader());

      ISdk sdk2 = null;
      try
      {
        Class clazz = mLoader.loadClass("cn.tornevia.sdk.shell.GameSdkDelegate");

        // The delegate needs a public constructor taking (Object, Context, ILogRecorder); the
        // bridge is passed as the Object.
        Constructor initMethod = clazz.getConstructor(new Class[] { Object.class, Context.class, ILogRecorder.class });

        SdkBridge bridge = new SdkBridge();
        // The delegate also serves as the handler for the proxy built next, which implements every
        // interface of SdkBridge. The ISdk cast succeeds only if one of them is ISdk, and each
        // call on the proxy goes to the delegate's invoke.
        InvocationHandler iht = (InvocationHandler)initMethod.newInstance(bridge, application, logRecorder);

        // expose the delegate through the bridge's interfaces
        sdk2 = (ISdk)Proxy.newProxyInstance(mLoader, bridge.getClass().getInterfaces(), iht);

        Logger.debug(TAG2, "loadJava", "");
        Logger.stat(101);
        return sdk2;
      } catch (Exception e) {
        e.printStackTrace();

        // Any reflective failure leaves sdk2 null, so null is returned after logging collected
        // debug info at level 2.
        String errorInfo = "" + DebugInfo.describe(DebugInfo.collect());

        InitTracker.onLoadError("proxy");
        Logger.error(TAG2, "loadJava", errorInfo, e, 2);
        return sdk2;
      }
    }

    return null;
  }

  /**
   * Adapter handed to the plugin so its logs and stats reach this app's Logger.
   */
  private ILogRecorder createRecorder()
  {
    return new ILogRecorder(){
      @Override
      public void d(String tag, String methodName, String message){
    	  Logger.debug(tag, methodName, message);
      }

      @Override
      public void i(String tag, String methodName, String message){
    	  Logger.info(tag, methodName, message);
      }

      @Override
      public void w(String tag, String methodName, String message, Exception e){
    	  Logger.warn(tag, methodName, message, e);
      }

      @Override
      public void e(String tag, String methodName, String message, Exception e, int level){
    	  Logger.error(tag, methodName, message, e, level);
      }

      @Override
      public void stat(int msg){
    	  Logger.stat(msg);
      }

      @Override
      public void stat(int msg, long duration){
    	  Logger.stat(msg, duration);
      }

      @Override
      public void stat(int msg, Map<String, String> params){
    	  Logger.stat(msg, params);
      }

      // Upload errors are caught and printed here, so a failed upload never throws back into the
      // plugin.
      @Override
      public void statEv(String custom, String label, long count){
        try{
          LogUploader.logMessageAt(custom, label, count);
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    };
  }
}
