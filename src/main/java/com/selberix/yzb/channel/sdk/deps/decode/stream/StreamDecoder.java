/*
 * Drives block-by-block decoding from an input stream to an output stream through hooks that
 * subclasses override. decode wraps the input in a PushbackInputStream and calls onStart once. It
 * then repeats three steps: readBlockLength gives a block size, copyBlock is called in pieces of
 * at most getChunkSize bytes, and onBlockEnd follows each block. The loop ends only when
 * CEStreamExhausted is thrown, which leads to onEnd; any other exception escapes without onEnd.
 * The string, stream and buffer entry points all funnel into decode with an in-memory output.
 */
package com.selberix.yzb.channel.sdk.deps.decode.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

public abstract class StreamDecoder {

    protected void onStart(final PushbackInputStream input, final OutputStream output) throws IOException {
    }

    protected void onEnd(final PushbackInputStream input, final OutputStream output) throws IOException {
    }

    /**
     * Unless overridden, every block is getHeaderSize() bytes long.
     */
    protected int readBlockLength(final PushbackInputStream input, final OutputStream output) throws IOException {
        return getHeaderSize();
    }

    protected void onBlockEnd(final PushbackInputStream input, final OutputStream output) throws IOException {
    }

    /**
     * Unless overridden, the first copyBlock call throws CEStreamExhausted, so decode goes from
     * onStart straight to onEnd without writing anything.
     */
    protected void copyBlock(final PushbackInputStream input, final OutputStream output, final int n) throws IOException {
        throw new CEStreamExhausted();
    }

    /**
     * Reads up to length bytes one at a time into buffer starting at offset. It returns -1 if the
     * stream is already at its end, otherwise the count read; for example, length 4 with 2 bytes
     * left returns 2.
     */
    protected int readBytes(final InputStream input, final byte[] buffer, final int offset, final int length) throws IOException {
        int readBytes = length;
        int c;
        for (int i = 0; i < length; ++i) {
            c = input.read();
            if (c != -1) {
                buffer[i + offset] = (byte) c;
                readBytes = i + 1;
            }
            else {
                readBytes = ((i == 0) ? -1 : i);
                break;
            }
        }
        return readBytes;
    }

    protected abstract int getChunkSize();

    protected abstract int getHeaderSize();

    /**
     * Decode the source from the InputStream to the OutputStream.
     */
    public void decode(final InputStream input, final OutputStream output) throws IOException {
        final PushbackInputStream pushBackInput = new PushbackInputStream(input);
        this.onStart(pushBackInput, output);
        int byteCount = 0;
        try {
            while (true) {
                final int size = this.readBlockLength(pushBackInput, output);
                int i = 0;
                // Splits size into chunks. With chunk size 4 and size 10 it copies 4, 4, then the
                // remaining 2 in the else branch; with size 8 it copies 4, then 4 through the
                // equality branch; size 0 reaches copyBlock with n 0.
                while (i + this.getChunkSize() < size) {
                    this.copyBlock(pushBackInput, output, this.getChunkSize());
                    byteCount += this.getChunkSize();
                    i += this.getChunkSize();
                }
                if (i + this.getChunkSize() == size) {
                    this.copyBlock(pushBackInput, output, this.getChunkSize());
                    byteCount += this.getChunkSize();
                }
                else {
                    this.copyBlock(pushBackInput, output, size - i);
                    byteCount += size - i;
                }
                this.onBlockEnd(pushBackInput, output);
            }
        }
        catch (CEStreamExhausted e) {
            this.onEnd(pushBackInput, output);
        }
    }

    /**
     * Decode the characters of a String to a byte array.
     */
    public byte[] decodeStringToBytes(final String base64String) throws IOException {
        // This deprecated getBytes overload keeps only the low 8 bits of each char, so characters
        // above Latin-1 are truncated rather than encoded.
        final byte[] bytes = new byte[base64String.length()];
        base64String.getBytes(0, base64String.length(), bytes, 0);
        final ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        this.decode(input, output);
        return output.toByteArray();
    }

    /**
     * Decode the bytes of an InputStream to a byte array.
     */
    public byte[] decodeStreamToBytes(final InputStream input) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        this.decode(input, output);
        return output.toByteArray();
    }

    /**
     * Decode the characters of a String to a ByteBuffer.
     */
    public ByteBuffer decodeStringToBuffer(final String base64String) throws IOException {
        return ByteBuffer.wrap(this.decodeStringToBytes(base64String));
    }

    /**
     * Decode the bytes of an InputStream to a ByteBuffer.
     */
    public ByteBuffer decodeStreamToBuffer(final InputStream input) throws IOException {
        return ByteBuffer.wrap(this.decodeStreamToBytes(input));
    }
}
