package com.wa.base.wa;

import com.wa.base.wa.cache.OperStrategyHandler;
import com.wa.base.wa.cache.StatData;
import com.wa.base.wa.cache.WaCacheItemInterface;
import com.wa.base.wa.config.CategoryConfig;

import java.util.HashMap;

/**
 * Fills a cached record with the item's body data and shows the stat to the tester.
 */
class ItemStatCallback implements WaCacheItemInterface {
    private final IWaItem item;

    ItemStatCallback(IWaItem item, String category) {
        this.item = item;
    }

    @Override
    public void onFill(OperStrategyHandler handler, StatData data, HashMap<String, String> line, String... nameSpaces) {
        fillBody(item, line, nameSpaces);
        WaEntry.IWaTester tester = CategoryConfig.getTester();
        if (tester != null) {
            tester.onStat(this, handler, data, nameSpaces);
        }
    }

    static void fillBody(IWaItem item, HashMap<String, String> line, String... nameSpaces) {
        if (nameSpaces != null) {
            for (String nameSpace : nameSpaces) {
                item.onFillProtocolBodyData(WaEntry.protocolHelper, line, nameSpace);
            }
        }
    }
}
