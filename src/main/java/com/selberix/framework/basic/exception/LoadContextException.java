/*
 * Checked exception with constructors for a message, a cause, both or neither, so an underlying
 * failure can be wrapped and keep its stack trace.
 */
package com.selberix.framework.basic.exception;

public class LoadContextException extends Exception {
    public LoadContextException() {}
    public LoadContextException(String message) {
        super(message);
    }
    public LoadContextException(String message, Throwable cause) {
        super(message, cause);
    }
    public LoadContextException(Throwable cause) {
        super(cause);
    }
}
