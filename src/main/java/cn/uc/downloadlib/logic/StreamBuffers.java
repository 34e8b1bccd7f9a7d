package cn.uc.downloadlib.logic;

final class StreamBuffers {
    private static final int BUFFER_SIZE = 16 * 1024;

    private StreamBuffers() {
    }

    /** A read buffer and where its bytes go: position in the file, count of bytes written so far. */
    static final class ReadBuffer {
        final byte[] buffer = new byte[BUFFER_SIZE];
        long position;
        long count;
    }
}
