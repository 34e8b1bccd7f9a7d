package cn.dallevan.ftimpl.protocol;

import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.protocol.host.ConfigHostProvider;
import cn.dallevan.ftimpl.protocol.host.HostProvider;
import cn.dallevan.ftimpl.security.Encryptor;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * SDK 接口请求基类：子类的 @Expose 字段即请求的 data，在 init 中由调用参数填写。
 * 请求体按 {@link RemoteRequest} 的信封格式加密，地址由路由配置给出，后接接口名。
 */
public class ProtocolRequest extends cn.dallevan.base.remote.RemoteRequest {

    private static final HostProvider hostProvider = new ConfigHostProvider();

    private RemoteRequest remoteRequest;
    private RequestBody body;

    /**
     * 作为请求 data 序列化的对象；
     */
    protected Object getData() {
        return this;
    }

    @Override
    public String getURL(String service) {
        String host = hostProvider.getHost(service);
        if (StringUtil.isEmpty(host)) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(host);
        if (url == null) {
            return null;
        }
        // 先生成请求体，以便地址带上数据格式 (是否 gzip)；
        RequestBody requestBody = getBody();
        HttpUrl.Builder builder = url.newBuilder().addPathSegment(service);
        if (requestBody != null) {
            builder.addQueryParameter("df", remoteRequest.getCipher().getEncryptMode().toString().toLowerCase());
        }
        return builder.build().toString();
    }

    @Override
    public RequestBody getBody() {
        if (body == null) {
            remoteRequest = new RemoteRequest().setData(getData());
            body = remoteRequest.toRequestBody(new Encryptor());
        }
        return body;
    }

    @Override
    public EncryptSpec getEncryptSpec() {
        return remoteRequest != null ? remoteRequest.getCipher() : null;
    }
}
