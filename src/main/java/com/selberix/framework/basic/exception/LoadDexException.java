/*
 * Checked exception carrying an optional message and no other state.
 */
package com.selberix.framework.basic.exception;

public class LoadDexException extends Exception {
    public LoadDexException() {}
    public LoadDexException(String message) {
        super(message);
    }
}
