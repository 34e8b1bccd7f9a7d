package com.wa.base.wa.cache;

import com.wa.base.wa.WaEntry;

import java.io.File;

public interface WaCacheInterface {

    void setRelatedCache(WaCacheInterface cache);

    void putData(WaCacheItemInterface item, OperStrategyHandler handler, StatData data, String... nameSpaces);

    void uploadData(WaCacheItemInterface item, WaEntry.IUploadCallback<Object> callback, OperStrategyHandler handler,
                    StatData data, String... nameSpaces);

    void pushTime(String paramName);

    long pullTime(String paramName);

    /** The storage file this cache flushes into, or null while there is no storage. */
    File getFile();
}
