package cn.dallevan.gpms.sdk.deps.decode.sun.misc;

import android.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
