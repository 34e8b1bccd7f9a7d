package cn.melbenex.sdk.io;

import java.io.OutputStream;

public interface WritableSource {
    OutputStream openAppend();

    OutputStream openWrite();
}
