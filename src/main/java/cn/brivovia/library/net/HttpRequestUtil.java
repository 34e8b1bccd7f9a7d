/*
 * Sends one HTTP request through HttpURLConnection and returns the response headers, body text and
 * timings, turning each failure into a ConnectionException. executeRequest encodes the parameters
 * into the query string or into a form body, which may be gzipped and then encrypted. It applies
 * the headers and a 10-second timeout, then passes the error stream or the input stream to
 * readBody. readBody can gunzip, decrypt and gunzip again before joining the lines as UTF-8. For
 * https, unless hostNameVerifier is true, the connection uses a socket factory backed by
 * PinnedTrustManager and a WhitelistHostnameVerifier; both are cached in static fields and shared
 * by every call.
 */
package cn.brivovia.library.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.brivovia.library.security.LoginStatusListener;
import cn.brivovia.library.security.WgCodec;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.GzipUtils;
import cn.brivovia.library.util.StatConfig;
import cn.brivovia.uikit.useragent.UserAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class HttpRequestUtil {

    private HttpRequestUtil() {
    }

    /**
     * Matches the header name exactly as a map key and returns the first value; it returns null
     * when the map is null, the name is absent or its list is empty.
     */
    private static String firstHeaderValue(Map<String, List<String>> headers, String name) {
        String value = null;
        if (headers != null) {
            List<String> valueList = headers.get(name);
            if (valueList != null && valueList.size() > 0) {
                value = valueList.get(0);
            }
        }
        return value;
    }

    /**
     * skipSettedHeaders sends only User-Agent and Content-Length, bodyGzip compresses the request
     * body, extraGzip adds a second gzip layer when reading, and decryptResponse turns on
     * decryption in readBody. postParams is sent only when parameters encode to nothing. Returns a
     * result on success; a redirect, an error body or a caught failure is thrown as
     * ConnectionException.
     */
    public static NetworkConnection.ConnectionResult executeRequest(Context context, String url, NetworkConnection.Method method, Map<String, String> parameters,
                                   HashMap<String, String> headers, boolean skipSettedHeaders, boolean bodyGzip, boolean extraGzip,
                                   boolean needEncrypt, boolean decryptResponse, String customUserAgent, String postParams,
                                   boolean hostNameVerifier) throws ConnectionException {
        NetworkConnection.ConnectionResult result = null;
        HttpURLConnection urlConnection = null;
        try {
            /** set request params */
            if (customUserAgent == null) {
                customUserAgent = UserAgent.getClientAgent();
            }
            // The caller's map is changed in place: the default headers below and, for POST/PUT,
            // Content-Type and Content-Length are put into it.
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            // These three headers always overwrite any values the caller set for the same keys.
            headers.put(USER_AGENT, customUserAgent);
            // 希望服务器支持gzip压缩的返回数据
            headers.put(ACCEPT_ENCODING, "gzip");
            headers.put(ACCEPT_CHARSET, CHARSET_UTF8);
            StringBuilder paramBuilder = new StringBuilder();
            if (parameters != null && !parameters.isEmpty()) {
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    String paramkey = entry.getKey();
                    String paramValue = entry.getValue();
                    // Entries with a null or empty key are dropped; a null value becomes "", so
                    // that entry is sent as "key=".
                    if (!TextUtils.isEmpty(paramkey)) {
                        // 如果参数值为空，会传递“null”过去
                        if (paramValue == null) {
                            paramValue = "";
                        }
                        paramBuilder.append(URLEncoder.encode(paramkey, CHARSET_UTF8));
                        paramBuilder.append("=").append(URLEncoder.encode(paramValue, CHARSET_UTF8));
                        paramBuilder.append("&");
                    }
                }

                // Removes the trailing '&', so {a=1, b=2} gives "a=1&b=2&" and then "a=1&b=2";
                // pair order follows the map's iteration order.
                if (paramBuilder.length() > 0) {
                    paramBuilder = new StringBuilder(paramBuilder.substring(0, paramBuilder.length() - 1));// 去掉最后一个字符
                }
            }
            /** 存储要post的内容 */
            byte[] postContent = null;
            URL urlObj = null;

            // The clock starts before the connection is opened, so both connectTime and totalSpent
            // include setup and, for POST/PUT, the body upload.
            long start = SystemClock.elapsedRealtime();

            switch (method) {
                case GET:
                case DELETE:
                    /** URL */
                    String requestUrl = url;
                    if (paramBuilder.length() > 0) {
                        if (url.contains("?")) {
                            // uri中已经有N个参数了，分隔符用&
                            requestUrl = url + "&" + paramBuilder.toString();
                        } else {
                            // uri中没有参数，分隔符用?
                            requestUrl = url + "?" + paramBuilder.toString();
                        }
                    }

                    urlObj = new URL(requestUrl);
                    urlConnection = (HttpURLConnection) urlObj.openConnection();
                    break;
                case POST:
                case PUT:
                    /** URL */
                    if (paramBuilder.length() > 0) {
                        // Encoded parameters take precedence over postParams; with neither, the
                        // body is empty and Content-Length is "0".
                        postParams = paramBuilder.toString();
                    } else if (postParams == null) {
                        postParams = "";
                    }

                    // Order is UTF-8 bytes, then gzip, then encryption, so the receiver must
                    // decrypt before gunzipping; encryption also needs LoginStatusListener to
                    // allow it.
                    postContent = postParams.getBytes(CHARSET_UTF8);
                    if (bodyGzip) {
                        postContent = GzipUtils.compress(postContent);
                    }
                    // POST, PUT都用这个加密
                    if (needEncrypt && LoginStatusListener.getInstance().isAllowed()) {
                        postContent = WgCodec.encryptWithHeader(postContent);
                    }
                    urlObj = new URL(url);
                    urlConnection = (HttpURLConnection) urlObj.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setUseCaches(false);
                    // Content-Type stays form-urlencoded even when the body is gzipped or
                    // encrypted.
                    headers.put(CONTENT_TYPE, "application/x-www-form-urlencoded");
                    headers.put(CONTENT_LENGTH, String.valueOf(postContent.length));
                    break;
                default:
                    break;
            }

            // A method outside GET, DELETE, POST and PUT leaves both null; the
            // IllegalArgumentException is not among the caught types, so it reaches the caller
            // unwrapped.
            if (urlConnection == null || urlObj == null) {
                throw new IllegalArgumentException("Can not execute without setting method or error method!");
            }
            urlConnection.setRequestMethod(method.toString());

            // 判断网址是否是https
            String urlProtocol = urlObj.getProtocol();
            // The cast is valid because an https URL yields an HttpsURLConnection; with
            // hostNameVerifier true the platform's default factory and verifier stay in place.
            if (urlProtocol.equals("https") && !hostNameVerifier) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(getTrustedSocketFactory());
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(getHostnameVerifier());
            }


            /** set header */
            if (!headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // In this mode Accept-Encoding, Accept-Charset, Content-Type and all caller
                    // headers are not sent.
                    if (skipSettedHeaders) {
                        if (entry.getKey().equals(HttpRequestUtil.USER_AGENT)
                                || entry.getKey().equals(HttpRequestUtil.CONTENT_LENGTH)) {
                            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    } else {
                        urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            // 设置超时
            urlConnection.setConnectTimeout(TIMEOUT_MS);
            // TIMEOUT_MS applies to connecting and to each read separately.
            urlConnection.setReadTimeout(TIMEOUT_MS);

            // A failed write is logged and not rethrown, so the response is still read and may
            // reflect a partial body.
            if ((method == NetworkConnection.Method.POST || method == NetworkConnection.Method.PUT) && postContent != null) {
                OutputStream outputStream = null;
                try {
                    // 启动连接以后，所有设置将不取效果
                    outputStream = urlConnection.getOutputStream();
                    outputStream.write(postContent);
                    outputStream.flush();
                } catch (Exception e) {
                    LOG.warn(e);
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            // For GET and DELETE nothing has been sent yet, so this covers only setup; the network
            // exchange happens in getHeaderFields.
            long connectTime = SystemClock.elapsedRealtime() - start;

            Map<String, List<String>> allHeaders = null;
            String contentEncoding = null;
            try {
                // A failure here leaves allHeaders and contentEncoding null; getResponseCode below
                // then tries again, and an IOException there becomes code -100.
                allHeaders = urlConnection.getHeaderFields();
                contentEncoding = HttpRequestUtil.firstHeaderValue(allHeaders,
                        HttpRequestUtil.CONTENT_ENCODING);
                LOG.error("DataDroid#contentEncoding: %s", contentEncoding);
            } catch (Exception e) {
                LOG.warn(e);
            }

            int statusCode = urlConnection.getResponseCode();

            boolean isGzip = false;
            // The response is gunzipped only when Content-Encoding equals "gzip", ignoring case.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                isGzip = true;
            }
            // A 301 or 302 is not followed here: the Location value is handed to the caller inside
            // the exception.
            if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String realUrl = HttpRequestUtil.firstHeaderValue(allHeaders,
                        HttpRequestUtil.LOCATION);
                throw new ConnectionException("New location : " + realUrl, realUrl);
            } else {
                String responseBody;
                // A non-null error stream means the server sent a body with an error status; that
                // body is decoded the same way and thrown with the status code.
                InputStream error = urlConnection.getErrorStream();
                if (error != null) {
                    responseBody = readBody(error, isGzip, extraGzip, decryptResponse);
                    LOG.error("DataDroid#Error: %s, %s", responseBody, urlConnection.getURL());
                    throw new ConnectionException(responseBody, statusCode);
                } else {
                    responseBody = readBody(urlConnection.getInputStream(), isGzip, extraGzip, decryptResponse);
                }
                // totalSpent is measured from the same start as connectTime, so it is never
                // smaller than connectTime.
                long totalSpent = SystemClock.elapsedRealtime() - start;
                if (StatConfig.isSwitchOn(StatConfig.NETWORK_CONNECTION)) {
                    LOG.debug("DataDroid#Response body:%s, Request url: %s", responseBody, url);
                }
                // The returned result carries the raw header map, which may be null if reading
                // headers failed.
                result = new NetworkConnection.ConnectionResult(allHeaders, responseBody, connectTime, totalSpent);
            }
        } catch (IOException e) {
            // Each caught type maps to its own code: -100 I/O, -101 key management, -102 missing
            // algorithm, -103 illegal state, -104 null pointer, including readBody's decryption
            // failure.
            LOG.warn("DataDroid#IOException: %s", e);
            throw new ConnectionException(e, -100);
        } catch (KeyManagementException e) {
            LOG.warn("DataDroid#KeyManagementException: %s", e);
            throw new ConnectionException(e, -101);
        } catch (NoSuchAlgorithmException e) {
            LOG.warn("DataDroid#NoSuchAlgorithmException: %s", e);
            throw new ConnectionException(e, -102);
        } catch (IllegalStateException e) {
            LOG.warn("DataDroid#IllegalStateException: %s", e);
            throw new ConnectionException(e, -103);
        } catch (NullPointerException nullEx) {
            LOG.warn("DataDroid#IllegalStateException: %s", nullEx);
            throw new ConnectionException(nullEx, -104);
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }


    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ACCEPT_CHARSET = "Accept-Charset";
    public static final String USER_AGENT = "User-Agent";
    public static final String CONTENT_ENCODING = "Content-Encoding";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String AUTHORIZATION = "Authorization";
    public static final String LOCATION = "Location";
    public static final String CRLF = "\r\n";
    public static final String TWO_HYPHENS = "--";
    public static final String BOUNDARY = "------22d33z22t77d1j2y------";

    public static final String CHARSET_UTF8 = "UTF-8";
    private static final String TAG = HttpRequestUtil.class.getSimpleName();
    private static final NGLog LOG = NGLog.getLogger(HttpRequestUtil.class.getName());

    /**
     * These join the multipart pieces into a boundary line "--" + boundary + CRLF and a closing
     * line that adds "--" before the CRLF.
     */
    private static final String FORM_BOUNDARY_LINE = TWO_HYPHENS + "------22d33z22t77d1j2y------" + CRLF;
    private static final String FORM_BOUNDARY_END = TWO_HYPHENS + "------22d33z22t77d1j2y------" + TWO_HYPHENS + CRLF;
    /** 超时时间 */
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Both are built on the first https call that needs them and reused afterwards.
     */
    private static SSLSocketFactory sslSocketFactory;
    private static HostnameVerifier hostnameVerifier;
    /**
     * Package-visible so WhitelistHostnameVerifier can read the names it accepts.
     */
    static String[] TRUSTED_HOSTS = {"biz.assistant.portal.example"};

    /**
     * 生成一个信任机构
     */
    private static SSLSocketFactory getTrustedSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        // The context trusts only through PinnedTrustManager; the null key managers mean no client
        // certificate is offered.
        if (sslSocketFactory == null) {
            TrustManager[] tm = {new PinnedTrustManager()};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        }
        return sslSocketFactory;
    }

    private static HostnameVerifier getHostnameVerifier() {
        if (hostnameVerifier == null) {
            hostnameVerifier = new WhitelistHostnameVerifier();
        }
        return hostnameVerifier;
    }

    /**
     * Layers are removed in order: gzip from Content-Encoding, then the extraGzip layer, then,
     * when isWgCrypt is set, decryption followed by a required gzip layer inside the decrypted
     * bytes.
     */
    private static String readBody(InputStream error, boolean isGzip, boolean extraGzip, boolean isWgCrypt) throws IOException {
        if (error == null) {
            throw new IOException("Ths InputStream is null");
        }
        InputStream responseContent = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (isGzip) {
            responseContent = new GZIPInputStream(error);
        } else {
            responseContent = error;
        }

        if (extraGzip) {
            responseContent = new GZIPInputStream(responseContent);
        }
        // The whole stream is buffered because decryption works on the complete byte array.
        if (isWgCrypt) {
            // 读出全部内容，解密后再做gzip解压
            byte[] buffer = new byte[4096];
            int count = -1;
            while ((count = responseContent.read(buffer)) != -1) {
                if (count > 0) {
                    byteArrayOutputStream.write(buffer, 0, count);
                }
            }

            // 需要解密的
            if (byteArrayOutputStream.size() > 0) {
                byte[] realContent = byteArrayOutputStream.toByteArray();
                byte[] decodeResult = null;
                // Decryption is tried only when the bytes carry the codec header; without it
                // decodeResult stays null and the exception below is thrown.
                if (WgCodec.hasWgHeader(realContent)) {
                    decodeResult = WgCodec.decryptWithHeader(realContent);
                }
                if (decodeResult == null) {
                    byte[] printBytes;
                    // Logs at most 16 bytes: for a 100-byte body, bytes 0 to 7 and 92 to 99; a
                    // body of 16 bytes or fewer is printed whole.
                    if (realContent.length > 16) {
                        printBytes = new byte[16];
                        System.arraycopy(realContent, 0, printBytes, 0, 8);
                        System.arraycopy(realContent, realContent.length - 8, printBytes, 8, 8);
                    } else {
                        printBytes = realContent;
                    }
                    // executeRequest catches this NullPointerException and rethrows it with code
                    // -104.
                    throw new NullPointerException(String.format("Decode array (%d) %s result is null!", realContent.length, Arrays.toString(printBytes)));
                } else {
                    // Reassigning error makes the finally block close this buffer stream.
                    error = new ByteArrayInputStream(decodeResult);
                    responseContent = new GZIPInputStream(error);
                }

            }
        }

        BufferedReader reader = null;
        String line;
        StringBuilder builder = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(responseContent, HttpRequestUtil.CHARSET_UTF8));
            // readLine drops line breaks, so "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

        } finally {
            if (reader != null) {
                reader.close();
            }
            responseContent.close();
            error.close();
            byteArrayOutputStream.close();
        }

        return builder.toString();
    }

    private static String urlEncode(String string) {
        String result = string;
        try {
            result = URLEncoder.encode(string, CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            LOG.warn(e);
        }
        return result;
    }

    /**
     * 读取文件的二进制
     */
    public static byte[] readFileBytes(String fileName) {
        byte[] buffer = null;
        try {
            File file = new File(fileName);
            FileInputStream ipstream = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] mcbuffer = new byte[1000];
            int in = -1;
            while ((in = ipstream.read(mcbuffer)) != -1) {
                bos.write(mcbuffer, 0, in);
            }
            ipstream.close();
            bos.close();
            buffer = bos.toByteArray();

        } catch (FileNotFoundException e) {
            LOG.error(e);
        } catch (IOException e) {
            LOG.error(e);
        }
        return buffer;
    }
}
