/*
 * Registers and removes one shared GpsLocationListener for GPS updates, with a 60000 ms minimum
 * interval and a 1 m minimum distance. startGps and resumeGps register the listener, and pauseGps
 * unregisters it. Every call catches any Throwable, such as a SecurityException when location
 * permission is missing, and passes its message to ErrorLogger tagged with the calling step.
 */
package cn.melbenex.sdk.runtime;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.device.info.ErrorLogger;
import cn.melbenex.sdk.utils.AppContext;

public class LocationHelper {
    static Logger LOG = Logger.getLogger(LocationHelper.class.getName());

    /**
     * removeUpdates only stops a listener that was registered, so register and remove must pass
     * this same instance.
     */
    static LocationListener locationListener = new GpsLocationListener();

    public static void startGps() {
        // Unlike resumeGps, there is no null check on the context here; a resulting exception is
        // caught and logged under "initGPS".
        try {
            LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                /**
                 * 第二个参数  minTime 每次更新的时间间隔  60000毫秒 1分钟更新一次
                 * 第三个参数  minDistance 可以是大于0的整数，也可以是0。设置为0时，只要时间一到，不管位置变化的大小，都会立刻执行更新操作
                 *
                 */
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 1, locationListener);
            }
        } catch (Throwable e) {
            ErrorLogger.log("initGPS", e.getMessage());
        }

    }

    public static void resumeGps() {
        try {
            if (AppContext.getContext() != null) {
                LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    // Registering the same listener again replaces its earlier request rather than
                    // adding a second one, so repeated resumes do not stack updates.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 1, locationListener);
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("onResume", e.getMessage());
        }

    }

    public static void pauseGps() {
        try {
            if (AppContext.getContext() != null) {
                LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    // Removes every update request made with this listener, whether it came from
                    // startGps or resumeGps.
                    locationManager.removeUpdates(locationListener);
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("onPause", e.getMessage());
        }
    }
}
