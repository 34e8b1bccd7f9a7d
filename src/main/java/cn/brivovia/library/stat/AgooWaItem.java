package cn.brivovia.library.stat;

import com.wa.base.wa.WaEntry;

import java.util.HashMap;

/**
 * Item of the ctAgoo body events: tags each record with ev_ct=agoo_client, as the other Agoo
 * reports do by hand.
 */
class AgooWaItem extends WaEntry.BaseItem {

    private static final String KEY_CATEGORY = "ev_ct";

    @Override
    public String getData(String key) {
        return KEY_CATEGORY.equals(key) ? AgooStat.EventName.agooClient : null;
    }

    @Override
    public void initHeadOperationsStrategy(HashMap<String, Integer> map) {
    }

    @Override
    public void initBodyOperationsStrategy(HashMap<String, Integer> map) {
        map.put(KEY_CATEGORY, 1);
    }
}
