/*
 * Unwraps an encrypted server reply into response state for a subclass. parse reads the outer JSON
 * and requires "c" to be 1. It then Base64-decodes "d" and decrypts it with the EncryptSpec of the
 * matching request, gunzipping when that spec says GZ_RA. Finally it reads the inner "state" and
 * passes "data" to onData or checkData. Every getter reads state, so an early exit leaves whatever
 * state was set before it.
 */
package cn.melbenex.sdk.remote;

import android.util.Base64;

import cn.melbenex.sdk.crypto.CompressMode;
import cn.melbenex.sdk.crypto.EncryptSpec;
import cn.melbenex.sdk.crypto.EnvelopeCipher;
import cn.melbenex.library.log.Logger;
import cn.melbenex.library.util.GzipUtil;
import cn.melbenex.sdk.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

/**
 * {
 *     "c": 1/-1,                     // 1表示成功, 其余表示失败
 *     "d": "xxx"                    // 二次编码数据
 * }
 */
public abstract class AbstractResponse implements RemoteResponse {
    private static final String defaultErrorMessage = "网络请求发生异常";
    private static final Logger logger = Logger.getLogger(AbstractResponse.class.getName());
    /**
     * Starts at code 2 with the default message, so early returns that never touch state still
     * make isSuccess false.
     */
    protected ResponseState state = new ResponseState();
    private static final EnvelopeCipher cipher = new EnvelopeCipher();

    private class EncryptedEnvelope {
        @SerializedName("c")
        @Expose
        private int status = -1;
        @SerializedName("d")
        @Expose
        private String data = "";

        public boolean isOk() {
            // Any status other than 1 ends parsing on the wrong-key branch with state unchanged.
            return status == 1;
        }
    }

    private class ResponseState {
        @SerializedName("code")
        @Expose
        private int code = 2;
        @SerializedName("msg")
        @Expose
        private String msg = defaultErrorMessage;
    }

    @Override
    public void parse(byte[] buf, EncryptSpec encryptSpec) {
        // Null or empty input sets code -1 and a network-error message; RemoteObject.fetch decodes
        // null on purpose when no reply was obtained.
        if (buf == null || buf.length == 0) {
            state.code = -1;
            state.msg = "网络连接发生错误";
            return;
        };
        if(encryptSpec == null) {
            logger.warn("encryptSpec is null", new Object[0]);
            return;
        }
        String encryptedText = new String(buf);
        EncryptedEnvelope encryptedEnvelope;
        try {
            encryptedEnvelope = JsonUtils.getGson().fromJson(encryptedText, EncryptedEnvelope.class);
        } catch (Exception e) {
            logger.printError(e);
            return;
        }
        if (encryptedEnvelope == null) {
            logger.warn("Invalid Response envelope.", new Object[0]);
            return;
        }
        byte[] body;
        if (encryptedEnvelope.isOk()) {
            byte[] msg;
            try {
                msg = Base64.decode(encryptedEnvelope.data, Base64.DEFAULT);
            } catch (Exception e) {
                logger.printError(e);
                return;
            }
            // The reply is decrypted with the spec made when the request body was encrypted; a
            // null or empty result stops parsing with state unchanged.
            body = cipher.decryptWithEnvelope(msg, encryptSpec);
            if (body == null || body.length == 0) {
                logger.warn("decrypt body failed.", new Object[0]);
                return;
            }
        } else {
            logger.warn("request body encrypted with wrong key.", new Object[0]);
            return;
        }
        // The reply's compression follows the mode the request recorded in its spec. For example,
        // a request body over 4096 bytes was gzipped, so this body is gunzipped. A gunzip failure
        // sets code 1, which is still not success.
        if(encryptSpec.getCompressMode() == CompressMode.GZ_RA) {
            try {
                body = GzipUtil.decompressToBytes(body);
            } catch (IOException e) {
                logger.printError(e);
                state.code = 1;
                return;
            }
        }
        JsonObject root = JsonUtils.parseJsonObject(body);
        if (root == null) {
            logger.warn("Invalid Response body.", new Object[0]);
            return;
        }
        try {
            /**
             * {
             *     "state": {
             *          "code": 2000000,        // 2000000表示成功, 其余表示失败
             *          "msg": "messsage"
             *     },
             *     "data": {                    // data属性并非是严格必须
             *          ...                     // 包含不同类型的数据
             *     }
             * }
             */
            ResponseState st = JsonUtils.getGson().fromJson(root.getAsJsonObject("state"), ResponseState.class);
            if (st == null) {
                logger.warn("Response body without state tag.", new Object[0]);
                return;
            }
            // The server's state now replaces the defaults; only a code of exactly 2000000 counts
            // as success.
            state = st;
            JsonObject respObj = root.getAsJsonObject("data");
            // A missing data object calls neither hook; a non-object state or data makes
            // getAsJsonObject throw, which the catch below logs.
            if (respObj != null) {
                if(isSuccess()) {
                    onData(respObj);
                } else {
                    checkData(respObj);
                }
            }
        } catch (Exception e) {
            logger.printError(e);
        }
    }

    /**
     * Called only when the state is success and a data object is present; parse ignores the return
     * value.
     */
    protected abstract boolean onData(JsonObject json);

    protected boolean checkData(JsonObject json) {
        return true;
    }

    @Override
    public boolean isSuccess() {
        return state.code == 2000000;
    }

    @Override
    public int getCode() {
        return state.code;
    }

    @Override
    public String getMessage() {
        return state.msg;
    }

    @Override
    public String describe() {
        return "(" + state.code + ")" + state.msg;
    }
}
