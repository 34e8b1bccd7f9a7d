package cn.dallevan.log.stat;

import android.text.TextUtils;
import android.util.Base64;

import cn.melbenex.library.aclog.IAcLogReport;
import cn.melbenex.library.aclog.IAcLogReportListener;
import cn.melbenex.library.util.GzipUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.GetCallback;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.device.info.DataStructure;
import cn.dallevan.device.info.DeviceInfo;
import cn.dallevan.log.response.LogCommonRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Upload side of AcLog. It joins stored entries into one gzip and Base64 payload and sends it to
 * "log.collect.commonlog".
 */
public class LogReporter implements IAcLogReport {
    @Override
    public void upload(String entry, IAcLogReportListener iAcLogReportListener) {
        // Empty data or no listener returns without any callback, so the caller hears neither
        // success nor failure.
        if (TextUtils.isEmpty(entry)) {
            LogHelper.w("data is null!!!");
            return;
        }else if (iAcLogReportListener == null){
            LogHelper.w("IAcLogReportListener is null!!!");
            return;
        }
        try {
            ArrayList<String> list = new ArrayList<>();
            list.add(entry);
            upload(list,iAcLogReportListener);
        }catch (Exception e){
            LogHelper.w(e.getMessage());
            iAcLogReportListener.onUploadFailed(e);
        }
    }

    @Override
    public void upload(Collection<String> collection, final IAcLogReportListener iAcLogReportListener) {
        // Same early return as above. A null or empty collection, or a missing listener, gets no
        // callback.
        if (collection == null ||collection.isEmpty()){
            LogHelper.w("collection is empty!");
            return;
        }
        if (iAcLogReportListener == null){
            LogHelper.w("IAcLogReportListener is null!");
            return;
        }
        try{
            // Until "ft_inited" is true, every batch is reported as failed, so its entries are not
            // treated as sent.
            Boolean sdkReady = PersistStore.getOrDefault("ft_inited",false);
            if (!sdkReady){
                LogHelper.w("Sdk not ready upload!");
                iAcLogReportListener.onUploadFailed(new RuntimeException("Sdk not ready upload!"));
                return;
            }
            // Each entry becomes one line of key=value pairs, each ending in a backtick. For
            // example, {"a":"1","ac_param":{"b":"2"}} with device info {m=x} gives "a=1`b=2`m=x`"
            // and a newline.
            StringBuffer sb = new StringBuffer(10 * 1024);
            LogHelper.d("AcLogReport#upload log count=" + collection.size());
            Map<String, String> deviceInfo = DeviceInfo.getDeviceInfo();
            for (String logEntry : collection) {
                LogHelper.d("AcLogReport#upload log:",logEntry);
                JsonObject object = GsonUtil.toJsonObject(logEntry);
                Set<Map.Entry<String, JsonElement>> entries = object.entrySet();
                for (Map.Entry<String,JsonElement> entry : entries) {
                    // The ac_param object is flattened into the line, and its own key is not
                    // written. Values must be JSON primitives; getAsString throws on anything
                    // nested, and the outer catch then fails the whole batch.
                    if ("ac_param".equalsIgnoreCase(entry.getKey())){
                        Set<Map.Entry<String, JsonElement>> params = entry.getValue().getAsJsonObject().entrySet();
                        for (Map.Entry<String, JsonElement> param : params) {
                            sb.append(param.getKey()).append('=').append(param.getValue().getAsString()).append('`');
                        }
                    }else {
                        sb.append(entry.getKey()).append('=').append(entry.getValue().getAsString()).append('`');
                    }
                }
                // Device info is repeated on every line, not written once per batch.
                Set<Map.Entry<String, String>> entries1 = deviceInfo.entrySet();
                for (Map.Entry<String, String> stringStringEntry : entries1) {
                    sb.append(stringStringEntry.getKey()).append('=').append(stringStringEntry.getValue()).append('`');
                }
                sb.append('\n');
            }
            String content = sb.toString();
            DataStructure data = new DataStructure();
            data.dataType = 1;
            byte[] compress = GzipUtil.compress(content);
            if (compress == null || compress.length < 1){
                LogHelper.e("上传日志压缩时出错");
                return;
            }
            // Base64.DEFAULT wraps its output with line breaks.
            String base64Content = new String(Base64.encode(compress,Base64.DEFAULT));
            data.compressType = 1;
            data.data = base64Content;
            SDKParams params = new SDKParams();
            params.put("dataStructure",data);
            RemoteObject<LogCommonRecord> request = RemoteObject.create("log.collect.commonlog", LogCommonRecord.class, params);
            // The listener is only told after the remote call answers, not when the request is
            // queued.
            request.getAsync(new GetCallback<LogCommonRecord>() {
                @Override
                public void onSuccess(LogCommonRecord result) {
                    iAcLogReportListener.onUploadSuccess();
                }

                @Override
                public void onFailure(Exception e) {
                    iAcLogReportListener.onUploadFailed(e);
                }
            });
        }catch (Exception e){
            LogHelper.w(e.getMessage());
            iAcLogReportListener.onUploadFailed(e);
        }
    }

}
