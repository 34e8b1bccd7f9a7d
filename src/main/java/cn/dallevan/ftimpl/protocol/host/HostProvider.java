package cn.dallevan.ftimpl.protocol.host;

/**
 * 按接口名给出服务器地址；
 */
public interface HostProvider {

    String getHost(String apiCode);
}
