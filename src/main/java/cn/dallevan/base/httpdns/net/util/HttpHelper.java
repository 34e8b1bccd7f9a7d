/*
 * Wraps the library's HTTP classes in static calls. The two doPost variants send a POST and return
 * the body text, while the request methods pass the URL, body and a callback to the shared
 * HttpClient instance, adding headers or a charset where the overload takes them.
 */
package cn.dallevan.base.httpdns.net.util;

import android.content.Context;

import cn.dallevan.base.httpdns.net.http.HttpCallback;
import cn.dallevan.base.httpdns.net.http.HttpClient;
import cn.dallevan.base.httpdns.net.http.HttpRequest;
import cn.dallevan.base.httpdns.net.http.HttpResponse;
import cn.dallevan.base.httpdns.net.http.RequestBuilder;
import cn.dallevan.base.httpdns.net.http.RequestFactory;
import cn.dallevan.base.httpdns.net.json.JsonConverter;

import java.io.IOException;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class HttpHelper {
    private static final String TAG = HttpHelper.class.getSimpleName();

    @SneakyThrows
    public static String doPostWithClient(String baseUrl, String url, String param, final Context sContext) {
        HttpRequest client = RequestBuilder.newBuilder().url(baseUrl).build();

        String result = "";
        if (!NetworkUtil.isNetworkAvailable(sContext)) {
            HttpLogger.debug(TAG, "doPost no network...");
        } else {
            try {
                result = client.post(url, param);
            } catch (IOException e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Same flow as doPostWithClient, but the request object comes from RequestFactory instead of
     * being built around a base URL.
     */
    @SneakyThrows
    public static String doPost(String url, String param, final Context sContext) {
        HttpRequest client = RequestFactory.getInstance().create();

        String result = "";
        if (!NetworkUtil.isNetworkAvailable(sContext)) {
            HttpLogger.debug(TAG, "doPost no network...");
        } else {
            try {
                result = client.post(url, param);
            } catch (IOException e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Serializes the map to a JSON string for the body; when JsonConverter returns null, the body
     * passed on is null.
     */
    public static HttpResponse requestWithParams(Context sContext, String url, Map<String, String> params, HttpCallback callback) {
        JSONObject json = JsonConverter.toJson(params);
        String param = json != null ? json.toString() : null;
        return HttpClient.getInstance().execute(sContext, url, param, callback);
    }


    public static HttpResponse request(Context sContext, String url, String param, HttpCallback callback) {
        return HttpClient.getInstance().execute(sContext, url, param, callback);
    }

    public static HttpResponse requestWithHeaders(Context sContext, String url, String param, Map<String, String> headers, HttpCallback callback) {
        return HttpClient.getInstance().execute(sContext, url, param, headers, callback);
    }

    public static HttpResponse requestWithBody(Context sContext, String url, String body, String charset, HttpCallback callback) {
        return HttpClient.getInstance().execute(sContext, url, body, charset, callback);
    }

    public static HttpResponse requestWithBodyAndHeaders(Context sContext, String url, String body, String charset, Map<String, String> headers, HttpCallback callback) {
        return HttpClient.getInstance().execute(sContext, url, body, charset, headers, callback);
    }
}
