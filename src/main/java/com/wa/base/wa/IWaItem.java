package com.wa.base.wa;

import com.wa.base.wa.cache.WaOperStrategyInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The item of a stat call: a field provider whose head/body strategy is applied after the
 * registered ones, and which fills its own body fields, one call per name space.
 */
public interface IWaItem extends WaOperStrategyInterface {

    void onFillProtocolBodyData(IWaProtocolHelper protocolHelper, HashMap<String, String> builder, String arg);

    /** Handed to items while they fill body data. */
    interface IWaProtocolHelper {
    }

    /** No fields of its own; sets every body key to the given strategy value (1 keeps them). */
    class DefaultItem implements IWaItem {
        private final int bodyOperation;

        DefaultItem(int bodyOperation) {
            this.bodyOperation = bodyOperation;
        }

        public static IWaItem obtain(int bodyOperation) {
            return new DefaultItem(bodyOperation);
        }

        @Override
        public String getData(String key) {
            return null;
        }

        @Override
        public void initHeadOperationsStrategy(HashMap<String, Integer> map) {
        }

        @Override
        public void initBodyOperationsStrategy(HashMap<String, Integer> map) {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                entry.setValue(bodyOperation);
            }
        }

        @Override
        public void onFillProtocolBodyData(IWaProtocolHelper protocolHelper, HashMap<String, String> builder, String arg) {
        }
    }

    /** The item of statB: the stat's own fields and the head, no common body fields. */
    class SimpleItem extends DefaultItem {

        SimpleItem() {
            super(0);
        }

        public static IWaItem obtain() {
            return new SimpleItem();
        }
    }
}
