package cn.dallevan.base.remote;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Network interceptor: notes the address each call really connected to (for the dns_count of
 * RemoteStat) and logs the status.
 */
public class RemoteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        Connection connection = chain.connection();
        if (connection != null) {
            InetSocketAddress address = connection.route().socketAddress();
            if (address.getAddress() != null) {
                JSONArray ips = new JSONArray();
                ips.put(address.getAddress().getHostAddress());
                RemoteManager.getInstance().getStat().setDnsIps(url, ips.toString());
            }
        }
        Response response = chain.proceed(request);
        RemoteLogger.log("RemoteInterceptor >> " + url + " -> " + response.code());
        return response;
    }
}
