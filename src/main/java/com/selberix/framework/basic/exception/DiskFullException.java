/*
 * Checked exception that can carry a ModuleInfo along with its message; module stays null when the
 * message-only or no-argument constructor is used.
 */
package com.selberix.framework.basic.exception;

import com.selberix.framework.module.ModuleInfo;

public class DiskFullException extends Exception {

    public ModuleInfo module;

    public DiskFullException() {}
    public DiskFullException(ModuleInfo moduleInfo, String message) {
        super(message);
        this.module = moduleInfo;
    }
    public DiskFullException(String message) {
        super(message);
    }
}
