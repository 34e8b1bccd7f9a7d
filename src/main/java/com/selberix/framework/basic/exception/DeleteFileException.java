/*
 * Checked exception carrying an optional message and no other state.
 */
package com.selberix.framework.basic.exception;

public class DeleteFileException extends Exception {
    public DeleteFileException() {}
    public DeleteFileException(String message) {
        super(message);
    }
}
