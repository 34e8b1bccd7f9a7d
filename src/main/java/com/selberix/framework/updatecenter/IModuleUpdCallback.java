/*
 * Receives update data from a query started with queryModuleInfoWithCallback.
 */
package com.selberix.framework.updatecenter;

public interface IModuleUpdCallback {
    void callBack(ModuleUpdResponseData data);
}
