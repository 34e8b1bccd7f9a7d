package cn.dallevan.base.remote;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.dallevan.base.security.CryptoProvider;
import cn.dallevan.base.security.EncryptMode;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.stream.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * A backend answer. The body is the envelope {"c":1,"d":base64(AES-CBC(body))}, encrypted with the
 * request's own key and iv (and gzipped first when the request was GZ_RA). The decrypted body is
 * {"state":{"code":2000000,"msg":"..."},"data":{...}}; 2000000 is success. Subclasses read "data"
 * in parse (success) or parseExtra (any other code).
 */
public class RemoteResponse {

    private static final String TAG = "RemoteResponse";
    public static final int CODE_SUCCESS = 2000000;
    public static final int CODE_NETWORK = -1;
    /**
     * Code kept when the body cannot be read (bad envelope, wrong key, no state).
     */
    public static final int CODE_INVALID = 2;

    private int code = CODE_INVALID;
    private String msg = "网络请求发生异常";
    private boolean dataParsed = true;

    /**
     * A null or empty body means nothing was received (the failure was reported already). Every
     * other outcome ends the call's RemoteStat entry for requestUrl.
     */
    public void parseBody(byte[] body, EncryptSpec spec, String requestUrl) {
        if (body == null || body.length == 0) {
            code = CODE_NETWORK;
            msg = "网络连接发生错误";
            return;
        }
        try {
            parseEnvelope(body, spec);
        } catch (Exception e) {
            RemoteLogger.warn(TAG + " >> invalid response: " + e);
            code = CODE_INVALID;
        }
        if (success()) {
            RemoteManager.getInstance().getStat().statEndSuccess(requestUrl);
        } else {
            RemoteManager.getInstance().getStat().statEndFailure(requestUrl, code, msg, -1, "");
        }
    }

    private void parseEnvelope(byte[] body, EncryptSpec spec) throws IOException {
        JsonObject envelope = new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
        if (envelope.get("c") == null || envelope.get("c").getAsInt() != 1 || spec == null) {
            RemoteLogger.warn(TAG + " >> request refused or no key to decrypt with.");
            return;
        }
        byte[] encrypted = Base64.decode(envelope.get("d").getAsString(), Base64.DEFAULT);
        byte[] plain = CryptoProvider.getInstance().decrypt(encrypted, spec.getKey(), spec.getIv());
        if (plain == null) {
            RemoteLogger.warn(TAG + " >> decrypt body failed.");
            return;
        }
        if (spec.getEncryptMode() == EncryptMode.GZ_RA) {
            plain = StreamUtil.readAndClose(new GZIPInputStream(new ByteArrayInputStream(plain)));
        }
        JsonObject root = new JsonParser().parse(new String(plain, "UTF-8")).getAsJsonObject();
        JsonObject state = root.getAsJsonObject("state");
        if (state == null) {
            RemoteLogger.warn(TAG + " >> response body without state.");
            return;
        }
        code = state.get("code").getAsInt();
        JsonElement message = state.get("msg");
        msg = message != null && !message.isJsonNull() ? message.getAsString() : "";
        JsonElement data = root.get("data");
        if (data != null && data.isJsonObject()) {
            if (code == CODE_SUCCESS) {
                dataParsed = parse(data.getAsJsonObject());
            } else {
                parseExtra(data.getAsJsonObject());
            }
        }
    }

    /**
     * Reads "data" of a successful answer; false turns the answer into a failure.
     */
    protected boolean parse(JsonObject data) {
        return true;
    }

    /**
     * Reads "data" sent along with a failure code.
     */
    protected boolean parseExtra(JsonObject data) {
        return true;
    }

    public boolean success() {
        return code == CODE_SUCCESS && dataParsed;
    }

    public int stateCode() {
        return code;
    }

    public String message() {
        return msg;
    }
}
