package com.wa.base.wa.cache;

import android.util.Log;

import com.wa.base.wa.WaEntry;
import com.wa.base.wa.component.ComponentManager;
import com.wa.base.wa.config.AggregateConfig;
import com.wa.base.wa.config.CategoryConfig;
import com.wa.base.wa.net.WaNet;
import com.wa.base.wa.storage.WaStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The records of one category, held in memory until flushed into the category's storage file.
 * A flushed block is a head line "#category`k=v`..." followed by its record lines "k=v`k=v",
 * one block per run of records with the same head. Operations without plain fields are merged
 * into a single aggregate record.
 */
class WaCache implements WaCacheInterface {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String category;
    private WaCacheInterface relatedCache;
    private final ArrayList<Record> records = new ArrayList<Record>();
    private final LinkedHashMap<String, Object> aggregate = new LinkedHashMap<String, Object>();
    private final LinkedHashMap<String, String> aggregateLine = new LinkedHashMap<String, String>();
    private OperStrategyHandler aggregateHandler;
    private final HashMap<String, Long> times = new HashMap<String, Long>();

    WaCache(String category) {
        this.category = category;
    }

    @Override
    public void setRelatedCache(WaCacheInterface cache) {
        relatedCache = cache;
    }

    @Override
    public void putData(WaCacheItemInterface item, OperStrategyHandler handler, StatData data, String... nameSpaces) {
        synchronized (this) {
            if (data != null && data.getParams().isEmpty() && data.isValid()) {
                merge(aggregate, data.getIndex());
                item.onFill(handler, data, aggregateLine, nameSpaces);
                aggregateHandler = handler;
                return;
            }
            LinkedHashMap<String, String> line = new LinkedHashMap<String, String>();
            if (data != null) {
                line.putAll(data.getParams());
            }
            handler.fillBody(line);
            item.onFill(handler, data, line, nameSpaces);
            LinkedHashMap<String, String> head = new LinkedHashMap<String, String>();
            handler.fillHead(head);
            records.add(new Record(head, line));
        }
        CacheManager.flushAll(false);
    }

    @Override
    public void uploadData(WaCacheItemInterface item, WaEntry.IUploadCallback<Object> callback, OperStrategyHandler handler,
                           StatData data, String... nameSpaces) {
        LinkedHashMap<String, String> line = new LinkedHashMap<String, String>();
        if (data != null) {
            line.putAll(data.getParams());
            LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
            merge(values, data.getIndex());
            render(values, line);
        }
        handler.fillBody(line);
        item.onFill(handler, data, line, nameSpaces);
        LinkedHashMap<String, String> head = new LinkedHashMap<String, String>();
        handler.fillHead(head);
        StringBuilder text = new StringBuilder();
        appendHead(text, head);
        appendLine(text, line);
        WaNet.post(text.toString().getBytes(UTF8), callback);
    }

    @Override
    public synchronized void pushTime(String paramName) {
        times.put(paramName, System.currentTimeMillis());
    }

    /** Milliseconds since the matching pushTime, or 0 without one. */
    @Override
    public synchronized long pullTime(String paramName) {
        Long start = times.remove(paramName);
        return start != null ? System.currentTimeMillis() - start : 0L;
    }

    @Override
    public File getFile() {
        if (relatedCache != null) {
            return relatedCache.getFile();
        }
        String dir = WaStorage.getCategory(CategoryConfig.getConfig(category).getCacheType());
        return dir != null ? new File(dir, category) : null;
    }

    synchronized int size() {
        return records.size();
    }

    /** Appends the records to the storage file; they stay in memory while there is no storage. */
    synchronized void flush() {
        if (records.isEmpty() && aggregate.isEmpty()) {
            return;
        }
        File file = getFile();
        if (file == null) {
            return;
        }
        ArrayList<Record> out = new ArrayList<Record>(records);
        if (!aggregate.isEmpty()) {
            LinkedHashMap<String, String> line = new LinkedHashMap<String, String>(aggregateLine);
            render(aggregate, line);
            LinkedHashMap<String, String> head = new LinkedHashMap<String, String>();
            aggregateHandler.fillHead(head);
            // The aggregate record is stamped with its body fields when its window ends.
            if (AggregateConfig.isTimeAtEnd()) {
                aggregateHandler.fillBody(line);
            }
            out.add(new Record(head, line));
        }
        StringBuilder text = new StringBuilder();
        Map<String, String> lastHead = null;
        for (Record record : out) {
            if (!record.head.equals(lastHead)) {
                appendHead(text, record.head);
                lastHead = record.head;
            }
            appendLine(text, record.line);
        }
        byte[] bytes = text.toString().getBytes(UTF8);
        synchronized (WaStorage.class) {
            file.getParentFile().mkdirs();
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file, true);
                os.write(bytes);
            } catch (IOException e) {
                Log.e("gzm_wa_WaCache", "", e);
                return;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        Log.e("gzm_wa_WaCache", "", e);
                    }
                }
            }
        }
        // log line and size counters, reported and reset after each upload
        ComponentManager.getInstance().addLong("E5FFFDF082B7E88B73195E0ED684035D", out.size(), null);
        ComponentManager.getInstance().addLong("1114AA5B512B55CECADDF881C655BFA4", bytes.length, null);
        records.clear();
        aggregate.clear();
        aggregateLine.clear();
        aggregateHandler = null;
    }

    private void appendHead(StringBuilder text, Map<String, String> head) {
        text.append(WaStorage.formatHead(category, head)).append('\n');
    }

    private static void appendLine(StringBuilder text, Map<String, String> line) {
        text.append(WaStorage.formatLine(line)).append('\n');
    }

    /** Strings are appended with ',', set and in-range values replace, counts and sums add up. */
    private static void merge(LinkedHashMap<String, Object> values, AggregateIndex index) {
        for (Map.Entry<String, String> entry : index.getStringValues().entrySet()) {
            Object old = values.get(entry.getKey());
            values.put(entry.getKey(), old != null ? old + "," + entry.getValue() : entry.getValue());
        }
        for (Map.Entry<String, AggregateValue> entry : index.getAggregateValues().entrySet()) {
            values.put(entry.getKey(), entry.getValue().getValue());
        }
        for (Map.Entry<String, RangeValue> entry : index.getRangeValues().entrySet()) {
            RangeValue range = entry.getValue();
            if (range.getValue() >= range.getMin() && range.getValue() <= range.getMax()) {
                values.put(entry.getKey(), range.getValue());
            }
        }
        add(values, index.getCountValues());
        add(values, index.getSumValues());
    }

    private static void add(LinkedHashMap<String, Object> values, Map<String, Long> amounts) {
        for (Map.Entry<String, Long> entry : amounts.entrySet()) {
            Object old = values.get(entry.getKey());
            values.put(entry.getKey(), old instanceof Long ? (Long) old + entry.getValue() : entry.getValue());
        }
    }

    private static void render(Map<String, Object> values, Map<String, String> line) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            line.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    private static class Record {
        final Map<String, String> head;
        final Map<String, String> line;

        Record(Map<String, String> head, Map<String, String> line) {
            this.head = head;
            this.line = line;
        }
    }
}
