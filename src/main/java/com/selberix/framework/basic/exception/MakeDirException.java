/*
 * Checked exception carrying an optional message and no other state.
 */
package com.selberix.framework.basic.exception;

public class MakeDirException extends Exception {
    public MakeDirException() {}
    public MakeDirException(String message) {
        super(message);
    }
}
