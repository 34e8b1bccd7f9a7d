package cn.dallevan.ftimpl.protocol.error;

/**
 * 协议拋出的异常；
 */
public class ProtocolException2 extends Exception {

    public ProtocolException2() {
        super();
    }

    public ProtocolException2(String message) {
        super(message);
    }
}
