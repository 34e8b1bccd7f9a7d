/*
 * Wraps request data in a JSON object carrying a fresh id, the data format and device info. It
 * then serializes, optionally gzips, encrypts and Base64-encodes that object into the "d" field of
 * an outer envelope. The EncryptSpec created during encryption is kept in spec with the compress
 * mode recorded on it. The matching reply is later decrypted and decompressed with that spec.
 */
package cn.melbenex.sdk.remote;

import android.util.Base64;
import android.util.Pair;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.crypto.CompressMode;
import cn.melbenex.sdk.crypto.EncryptSpec;
import cn.melbenex.sdk.crypto.EnvelopeCipher;
import cn.melbenex.sdk.crypto.KeyHolder;
import cn.melbenex.sdk.device.info.DeviceInfo;
import cn.melbenex.library.util.GzipUtil;
import cn.melbenex.sdk.utils.JsonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.UUID;

/**
 * JSON格式的请求数据，
 * 提供将JSON对象序列化后加密成文本二进制数据的方法，
 * 以及JSON对象相关的服务器约定的格式属性
 */
public class RemoteRequestPayload {
    /**
     * {
     * "id": "xxx",                // 请求id
     * "df": "xx",                 // 数据格式
     * "client": {},               // 标识是从哪个客户端发出的请求，详见 DeviceInfo 类
     * "data": {}                  // 请求数据，结构由特定请求决定
     * }
     */

    /**
     * {
     * "v": 1,
     * "k": "xxx",
     * "i": "xxx",
     * "d": "xxx"
     * }
     */
    private static Logger logger = Logger.getLogger(RemoteRequestPayload.class.getName());
    /**
     * Bodies strictly longer than 4096 bytes are gzipped: a 5000-byte JSON goes out as GZ_RA,
     * while a 4096-byte one stays RA.
     */
    private static long compressThreshold = 4 * 1024;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("df")
    private String df;

    @Expose
    @SerializedName("client")
    private Object client;

    @Expose
    @SerializedName("data")
    private Object data;

    private EncryptSpec spec;


    public static class EncryptedRequest {
        @Expose
        @SerializedName("v")
        private int version;

        @Expose
        @SerializedName("k")
        private String keyId;

        @Expose
        @SerializedName("i")
        private String keyInfo;

        @Expose
        @SerializedName("d")
        private String payload;

    }

    public RemoteRequestPayload() {
        // A random UUID with its hyphens removed, leaving 32 hex characters.
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.df = "ra";
        this.client = DeviceInfo.getInstance();
    }

    protected String encrypt(EnvelopeCipher cipher, byte[] data, CompressMode mode) {
        String result = "";
        // Each call uses a new key; on a null result spec is left unset and an empty string is
        // returned.
        Pair<EncryptSpec, byte[]> encryptSpecPair = cipher.encryptWithNewKey(data);
        if (encryptSpecPair == null) {
            return result;
        }
        spec = encryptSpecPair.first;
        spec.setCompressMode(mode);
        byte[] encryptedData = encryptSpecPair.second;
        // Base64.DEFAULT inserts line breaks into long output.
        result = new String(Base64.encode(encryptedData, Base64.DEFAULT));
        return result;
    }

    protected EncryptedRequest buildEnvelope(EnvelopeCipher cipher) throws IOException {
        EncryptedRequest envelope = null;
        byte[] body = null;
        body = JsonUtils.getGson().toJson(this).getBytes();
        CompressMode mode = CompressMode.RA;
        if (body.length > compressThreshold) {
            mode = CompressMode.GZ_RA;
            body = GzipUtil.compress(body);
        }
        String encrypted = encrypt(cipher, body, mode);
        envelope = new EncryptedRequest();
        envelope.version = KeyHolder.getInstance().getKeyVersion();
        // Reads the spec set by encrypt above; if encryption returned null this throws, and
        // toRequestBody turns that into a null body.
        envelope.keyInfo = spec.getEncryptedIv();
        envelope.keyId = spec.getEncryptedKey();
        envelope.payload = encrypted;
        return envelope;
    }

    public RemoteRequestPayload setData(Object data) {
        // Null data becomes an empty Object, which Gson writes as {}.
        this.data = data != null ? data : new Object();
        return this;
    }

    public RequestBody toRequestBody(EnvelopeCipher cipher) {
        RequestBody result = null;
        try {
            EncryptedRequest request = buildEnvelope(cipher);
            // Any failure while building yields null, which RemoteObject.fetch treats as nothing
            // to send.
            result = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), JsonUtils.getGson().toJson(request).getBytes());
        } catch (Throwable e) {
            logger.printError(e);
        }
        return result;
    }

    public EncryptSpec getSpec() {
        return spec;
    }

}
