package cn.dallevan.gpms.sdk.deps.decode.sun.misc;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
