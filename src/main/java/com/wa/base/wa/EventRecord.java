package com.wa.base.wa;

import com.wa.base.wa.config.CategoryConfig;
import com.wa.base.wa.config.WaConfig;

/**
 * The outcome of an immediate stat upload: on mobile a sent record settles the quota like
 * QuotaCallback; a record that was not sent goes into its category cache instead.
 */
class EventRecord implements WaEntry.IUploadCallback<Object> {
    private final long quota;
    private final long timestamp;
    private final boolean mobile;
    private final String category;
    private final IWaItem item;
    private final ParamBuilder paramBuilder;
    private final String[] nameSpaces;

    EventRecord(long quota, long timestamp, boolean mobile, String category, IWaItem item, ParamBuilder paramBuilder,
                String... nameSpaces) {
        this.quota = quota;
        this.timestamp = timestamp;
        this.mobile = mobile;
        this.category = category;
        this.item = item;
        this.paramBuilder = paramBuilder;
        this.nameSpaces = nameSpaces;
    }

    @Override
    public void onUploadFinished(int result, int size, float compressRatio, Object attach) {
        if (result != WaEntry.ResultCode.SUCCESS) {
            WaEntry.stat(category, true, item, paramBuilder, nameSpaces);
            return;
        }
        if (mobile) {
            if (size > quota) {
                WaConfig.setCacheSize(0L);
                WaConfig.setLastUploadTime(timestamp + CategoryConfig.getDelayByQuota(size - quota));
            } else {
                WaConfig.setCacheSize(Math.min(quota - size, WaConfig.getBlockSize()));
                WaConfig.setLastUploadTime(timestamp);
            }
        }
    }
}
