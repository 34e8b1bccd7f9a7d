package cn.dallevan.base.stream;

import java.io.InputStream;

/**
 * A source that can open a fresh input stream; null when it cannot.
 */
public interface InputStreamable {
    InputStream toInputStream();
}
