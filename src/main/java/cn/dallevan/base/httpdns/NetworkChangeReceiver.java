/*
 * Listens for connectivity broadcasts and, when an active network is connected, asks HttpDNS to
 * re-resolve asynchronously the hosts that DomainCache reports as expired.
 */
package cn.dallevan.base.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dallevan.base.httpdns.domain.DomainCache;
import cn.dallevan.base.httpdns.net.ErrorCode;
import cn.dallevan.base.httpdns.net.util.HttpLogger;

import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private HttpDNS httpDns;
    private final static String TAG = NetworkChangeReceiver.class.getSimpleName();

    public NetworkChangeReceiver(HttpDNS httpDns) {
        this.httpDns = httpDns;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();//获取活动的网络连接信息
        // A missing or disconnected network only produces a log line.
        if (networkInfo != null && networkInfo.isConnected()) {
            HttpLogger.info(TAG, "network Change.");
            try {
                List<String> expiredHosts = DomainCache.getInstance().getExpiredHosts();
                // An empty expired list makes requestDomains return at once. Any exception from
                // the cache or the request is logged as HDNS_401 rather than thrown out of the
                // receiver.
                httpDns.requestDomains(expiredHosts.toArray(new String[]{}), true);
            } catch (Exception e) {
                HttpLogger.error(TAG, "HDNS Error: %s", ErrorCode.HDNS_401);
            }
        } else {
            HttpLogger.info(TAG, "no network.");
        }
    }
}
