package com.wa.base.wa;

import com.wa.base.wa.cache.OperStrategyHandler;
import com.wa.base.wa.cache.StatData;
import com.wa.base.wa.cache.WaCacheItemInterface;

import java.util.HashMap;

/**
 * Fills a record that is uploaded at once; the tester sees it through onUpload.
 */
class ItemUploadCallback implements WaCacheItemInterface {
    private final IWaItem item;

    ItemUploadCallback(IWaItem item, String category) {
        this.item = item;
    }

    @Override
    public void onFill(OperStrategyHandler handler, StatData data, HashMap<String, String> line, String... nameSpaces) {
        ItemStatCallback.fillBody(item, line, nameSpaces);
    }
}
