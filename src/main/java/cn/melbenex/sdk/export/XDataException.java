package cn.melbenex.sdk.export;

public class XDataException extends Exception {

    public XDataException(String message) {
        super(message);
    }

    public XDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
