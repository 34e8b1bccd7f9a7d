package cn.melbenex.sdk.io;

import java.io.InputStream;

public interface ReadableSource {
    InputStream open();
}
