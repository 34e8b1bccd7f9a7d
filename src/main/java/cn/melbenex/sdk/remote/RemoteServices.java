package cn.melbenex.sdk.remote;

/**
 * The services the SDK calls, each bound to the request class that builds its body. XDataCore
 * registers this class with RemoteObjectRegistry before any call.
 */
public final class RemoteServices {

    @RemoteRequestType(RemoteRequestBuilder.class)
    public static final String LOG_COLLECT = "log.collect.agasdklog";
}
