package cn.dallevan.ftimpl.protocol.dynamic;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * 未登记接口名的请求 (如 H5 发起的服务调用)：参数 "json" 原样作为请求 data。
 */
public class DynamicRequest extends ProtocolRequest {

    private Object data;

    @Override
    public void init(SDKParams params) {
        Object json = SDKParams.get(params, "json", null);
        data = json != null ? GsonUtil.toJsonObject(json.toString()) : null;
    }

    @Override
    protected Object getData() {
        return data;
    }
}
