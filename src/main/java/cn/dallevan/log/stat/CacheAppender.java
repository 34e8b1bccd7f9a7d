package cn.dallevan.log.stat;

import cn.melbenex.library.aclog.IAcLogAppender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheAppender implements IAcLogAppender {

    /**
     * Static, so every CacheAppender instance reads the same map.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private String[] keys = null;

    private void refreshKeys(){
        if (!CACHE.isEmpty()){
            keys = CACHE.keySet().toArray(new String[0]);
        }
    }
    public void refresh(){
        refreshKeys();
    }
    @Override
    public String[] appenderKeySets() {
        return keys;
    }

    @Override
    public String getAppenderValue(String key) {
        // Returns null for a key that is not in the map.
        return CACHE.get(key);
    }
}
