package cn.dallevan.log.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * Request of log.collect.commonlog / log.collect.sdklog: {"dataStructure": the packed records}.
 */
public class LogReportBody extends ProtocolRequest {

    @Expose
    @SerializedName("dataStructure")
    private Object dataStructure;

    @Override
    public void init(SDKParams params) {
        this.dataStructure = SDKParams.get(params, "dataStructure", null);
    }
}
