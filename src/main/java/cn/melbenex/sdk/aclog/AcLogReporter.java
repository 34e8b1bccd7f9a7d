/*
 * Uploads log entries to the remote collector. Each entry is a JSON map string; its "event" key is
 * removed and checked against SdkConfig, and each kept event is rebuilt as EventRecord JSON. The
 * records are joined by backticks, gzip-compressed, Base64-encoded and sent as a LogDataStructure
 * of type 1 through a RemoteTask, with a ReportCallback that holds the listener. RequestStats
 * counts each attempt, records a success when nothing remains to send and a failure on a caught
 * exception. The single-entry upload wraps its entry in a list and delegates.
 */
package cn.melbenex.sdk.aclog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.IAcLogReportListener;
import cn.melbenex.library.log.Logger;
import cn.melbenex.library.util.GzipUtil;
import cn.melbenex.sdk.device.info.LogDataStructure;
import cn.melbenex.sdk.device.info.RequestStats;
import cn.melbenex.sdk.remote.CollectResponse;
import cn.melbenex.sdk.remote.RequestParams;
import cn.melbenex.sdk.report.EventRecord;
import cn.melbenex.sdk.report.SdkConfig;
import cn.melbenex.sdk.task.RemoteTask;
import cn.melbenex.sdk.utils.JsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class AcLogReporter implements IAcLogReport{
	
    private static final String TAG = "AcLogReport";
    
    static final Logger LOG = Logger.getLogger(AcLogReporter.class.getName());
    
    private Context context;

    public AcLogReporter(Context context){
        this.context = context;
    }
    
    /**
     * The RemoteTask is run with run() on the caller's thread. When compression gives no bytes,
     * the method only logs and returns, so neither listener callback fires and RequestStats
     * records no success or failure for that batch.
     */
    private void sendCompressed(String content, int count, IAcLogReportListener listener) {

        byte[] gzipString = GzipUtil.compress(content);
        if (gzipString == null || gzipString.length < 1) {
            LOG.warn("上传压缩时出错", new Object[0]);
            return;
        }
        
        // Base64.DEFAULT inserts line breaks into the encoded text.
        String gzipBase64String = new String(Base64.encode(gzipString, Base64.DEFAULT));
        
        LogDataStructure dataStructure = new LogDataStructure();
        dataStructure.data = gzipBase64String;
        dataStructure.count = count;
        dataStructure.type = 1;
        RequestParams params = new RequestParams();
        params.put("dataStructure", dataStructure);

        RemoteTask<CollectResponse> collectTask = new RemoteTask<>("log.collect.agasdklog", CollectResponse.class,
                new ReportCallback(this, listener));
        collectTask.setParams(params);
        collectTask.run();
        
    }

	@Override
	public void upload(String entry, IAcLogReportListener listener) {
		// Both guards return after logging, without calling the listener.
		if(TextUtils.isEmpty(entry)){
			LOG.warn("data is null!!!", new Object[0]);
			return;			
		}
		
		if(listener == null){
			LOG.warn("IAcLogReportListener is null!!!", new Object[0]);
			return;			
		}		
		
		try {
			ArrayList<String> collection = new ArrayList<String>();
			collection.add(entry);
			upload(collection, listener);
		} catch (Exception e) {
			LOG.error(e);
            RequestStats.getInstance().incrementRequestFailure();
			listener.onUploadFailed(e);
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void upload(Collection<String> entries, IAcLogReportListener listener) {
		if(entries == null || entries.isEmpty()){
			LOG.warn("collection is empty!", new Object[0]);
			return;
		}
		
		if(listener == null){
			LOG.warn("IAcLogReportListener is null!", new Object[0]);
			return;
		}
		
		try {
            // Counted before any parsing, so a batch in which every entry is filtered still counts
            // as one request and one success.
            RequestStats.getInstance().incrementRequestCount();
            StringBuilder dataBuffer = new StringBuilder();
            int sentCount = 0;
			// Entries that are empty, are not a non-empty JSON map, lack an event, or name a
			// non-core event are skipped and do not add to sentCount.
			for(String content : entries){
				if(TextUtils.isEmpty(content)){
                    continue;
                }
				// Malformed JSON makes Gson throw. That aborts the whole batch into the catch
				// below instead of skipping only that entry.
				Map<String, String> map = new Gson().fromJson(content, new MapTypeToken(this).getType());
				if(map == null || map.isEmpty()){
                    continue;
                }
				
				if(LOG.isDebugEnabled()) LOG.debug(content, new Object[0]);

		        // remove takes the event out of the map, so the map handed to EventRecord.create
		        // no longer contains it.
		        String event = map.remove("event");
		        if(TextUtils.isEmpty(event)){
                    continue;
                }

                if (SdkConfig.getInstance().isNotCoreEvent(event)) {
                    LOG.info(TAG, "filter notCoreEvent event=" + event);
                    //核心以外的事件不做上报
                    continue;
                }

                sentCount++;

                EventRecord eventRecord = EventRecord.create(event, map);
                String json = JsonUtils.getGson().toJson(eventRecord).toString();

				dataBuffer.append(json);
				// For two records the buffer becomes "{..}`{..}`", and the trim below drops the
				// final backtick.
				dataBuffer.append("`");
			}
			
            // With at least one record, the last character is the trailing separator.
            if (dataBuffer.length() > 1) {
                dataBuffer.setLength(dataBuffer.length() - 1);
            }

			String data = dataBuffer.toString();
			// Empty data means every entry was filtered out. This is reported as success without
			// sending a request.
			if (TextUtils.isEmpty(data)) {
                listener.onUploadSuccess();
                RequestStats.getInstance().incrementRequestSuccess();
            } else {
				if(LOG.isDebugEnabled()) LOG.debug(data, new Object[0]);
                sendCompressed(data, sentCount, listener);
            }

		} catch (Exception e) {
			LOG.error(e);
            RequestStats.getInstance().incrementRequestFailure();
			listener.onUploadFailed(e);
		}
		
	}

}
