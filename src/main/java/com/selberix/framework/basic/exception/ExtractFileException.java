/*
 * Checked exception carrying an optional message and no other state.
 */
package com.selberix.framework.basic.exception;

public class ExtractFileException extends Exception {
    public ExtractFileException() {}
    public ExtractFileException(String message) {
        super(message);
    }
}
