package com.selberix.yzb.channel.sdk.deps.decode.stream;

import java.io.IOException;

/**
 * Thrown when an encoded stream ends inside a block.
 */
public class CEStreamExhausted extends IOException {
}
