/*
 * Builds the encrypted body of a remote call. The request object itself is serialized to JSON,
 * gzipped when longer than a static threshold, encrypted by the given Encryptor and Base64
 * encoded. The result is wrapped in a CipherEnvelope with the key version, encoded key and IV.
 * getJson and getCipher return null until buildEnvelope has run, since that call fills json and
 * cipher.
 */
package cn.dallevan.ftimpl.protocol;

import android.util.Base64;
import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import cn.dallevan.base.security.EncryptMode;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.security.KeyEncoder;
import cn.dallevan.base.security.SecurityKeyManager;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.ZipUtil;
import cn.dallevan.ftimpl.security.Encryptor;

import java.util.UUID;

/**
 * 远程服务请求类；
 */
public class RemoteRequest {
    /**
     * Shared by all requests; the default is 4096 bytes, and only lengths strictly above it are
     * compressed.
     */
    private static long gzipThreshold = 1024 * 4;
    /**
     * 请求正文为空时使用的占位对象
     */
    private static final Object LOCK = new Object();

    /**
     * 请求主键
     */
    @Expose
    @SerializedName("id")
    private String id = UUID.randomUUID().toString().replace("-", "");

    /**
     * 请求客户端参数对象；
     */
    @Expose
    @SerializedName("client")
    private Object client = ParamBuilder.buildClient();

    /**
     * 请求正文: data;
     */
    @Expose
    @SerializedName("data")
    private Object data = LOCK;

    /**
     * 请求加密会话密钥；
     */
    private EncryptSpec cipher;

    private String json;

    public static void setGzipThreshold(long threshold) {
        gzipThreshold = threshold;
    }

    /**
     * A null argument is stored as the LOCK placeholder, so data is never null when serialized.
     */
    public RemoteRequest setData(Object data) {
        this.data = data == null ? LOCK : data;
        return this;
    }

    protected String encryptToBase64(Encryptor encryptor, byte[] data, EncryptMode encryptMode) throws Exception {
        Pair<EncryptSpec, byte[]> pair = encryptor.encryptBytes(data);
        // Storing the spec here is a side effect that buildEnvelope relies on when it reads cipher
        // right after this call.
        cipher = pair.first;
        cipher.setEncryptMode(encryptMode);
        byte[] encryptBytes = pair.second;
        // base64 编码；
        byte[] base64Bytes = Base64.encode(encryptBytes, Base64.DEFAULT);
        return new String(base64Bytes);
    }

    protected CipherEnvelope buildEnvelope(Encryptor encryptor) throws Exception {
        // 请求对象序列化为 json；
        json = GsonUtil.gson().toJson(this);

        byte[] bytes = json.getBytes();

        // json bytes 校验；
        Check.isTrue(bytes != null);

        EncryptMode encryptMode = EncryptMode.RA;
        // 判断是否需要利用 gzip 压缩；
        if(bytes.length > gzipThreshold){
            bytes = ZipUtil.gzip(bytes);
            encryptMode = EncryptMode.GZ_RA;
        }

        // 数据加密；
        String encodeDataToBase64 = encryptToBase64(encryptor, bytes, encryptMode);

        // encryptData; 数据校验；
        Check.isTrue(!StringUtil.isEmpty(encodeDataToBase64));

        CipherEnvelope cipherEnvelope = new CipherEnvelope();

        // The key and IV come from the cipher set during encryptToBase64, so this must follow that
        // call.
        cipherEnvelope.version = SecurityKeyManager.getInstance().getVersion();
        cipherEnvelope.key = cipher.getEncodedKey();
        cipherEnvelope.iv = KeyEncoder.getInstance().encode(cipher.getIv());
        cipherEnvelope.payload = encodeDataToBase64;

        return cipherEnvelope;
    }

    public String getJson() {
        return json;
    }

    public RequestBody toRequestBody(Encryptor encryptor) {
        RequestBody requestBody = null;
        try {
            requestBody = RequestBody.create(MediaType.parse("application/json"), GsonUtil.gson().toJson(buildEnvelope(encryptor)).getBytes());
        } catch (Throwable e) {
            // Any failure, including a failed Check, is printed and swallowed, so callers get null
            // instead of an exception and must test for it.
            e.printStackTrace();
        }
        return requestBody;
    }

    public EncryptSpec getCipher() {
        return cipher;
    }

    /**
     * Wire form of the request, with one-letter JSON keys for version, key, IV and payload.
     */
    public static class CipherEnvelope {
        /**
         * 加密版本；
         */
        @Expose
        @SerializedName("v")
        private int version;

        /**
         * 加密后的请求 key；
         */
        @Expose
        @SerializedName("k")
        private String key;

        /**
         * 加密后的请求 iv；
         */
        @Expose
        @SerializedName("i")
        private String iv;

        /**
         * 加密后的请求 base64 数据；
         */
        @Expose
        @SerializedName("d")
        private String payload;

    }
}
