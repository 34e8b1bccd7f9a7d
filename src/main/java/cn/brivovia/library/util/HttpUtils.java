/*
 * Sends one HTTP POST with HttpURLConnection, copying the caller's headers onto the request, and
 * reports the outcome as a boolean. It returns true only for status 200 and false for any other
 * code or any error. The connection is disconnected in finally whenever it was opened.
 */
package cn.brivovia.library.util;

import cn.brivovia.library.stat.log.NGLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * 简单的Http工具类
 */
public class HttpUtils {

    private static final NGLog LOG = NGLog.getLogger(HttpUtils.class.getName());

    /**
     * 使用POST发送数据
     *
     * @param url    请求的url
     * @param header post请求需要添加的请求头
     * @param body   post时发送的数据内容
     * @return 返回true代表成功，否则失败
     */
    public static boolean postRequest(String url, Map<String, String> header, byte[] body) {
        HttpURLConnection conn = null;
        ByteArrayOutputStream out = null;
        InputStream in = null;
        int response = 0;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connecting and reading each time out after 15 seconds; a timeout is caught below and
            // returns false.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            if (header != null) {
                Set<Map.Entry<String, String>> entries = header.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Writing the body sends the request. A null body throws, and that exception is caught
            // and turned into false.
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.flush();
            os.close();
            // Only the status code is read; the response body is never consumed.
            response = conn.getResponseCode();
            LOG.debug("httpPostRequest result:%d ,url:%s", response, url);
        } catch (Throwable e) {
            // Throwable is caught, so any error, including a malformed URL, ends in false after
            // logging.
            LOG.error("httpPostRequest error! exception:%s, msg:%s", e.toString(), e.getMessage());
            return false;
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.error(e);
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.error(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Only exactly 200 counts as success; other 2xx codes such as 201 or 204 return false.
        return response == HttpURLConnection.HTTP_OK;
    }
}
