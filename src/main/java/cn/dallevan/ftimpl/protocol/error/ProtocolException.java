/*
 * Checked exception for protocol failures, created with or without a message.
 */
package cn.dallevan.ftimpl.protocol.error;

/**
 * 协议拋出的异常；
 */
public class ProtocolException extends Exception {

    public ProtocolException() {
        super();
    }

    public ProtocolException(String message) {
        super(message);
    }
}
