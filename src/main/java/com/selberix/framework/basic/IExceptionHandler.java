/*
 * Single-method callback that receives an Exception to handle.
 */
package com.selberix.framework.basic;

public interface IExceptionHandler {
    void handleException(Exception exception);
}
