package cn.brivovia.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络接入点工具类
 */
public class APNUtil {

    public enum NetworkState {
        WIFI("wifi"), MOBILE("mobile"), UNAVAILABLE("unavailable");

        private final String typeName;

        NetworkState(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NetworkState.UNAVAILABLE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkState.MOBILE : NetworkState.WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) != NetworkState.UNAVAILABLE;
    }
}
