package cn.melbenex.sdk.device.info;

/**
 * Receives one earlier day's request counters (JSON) from RequestStats.load.
 */
public interface RecordCallback {
    void onRecord(String record);
}
