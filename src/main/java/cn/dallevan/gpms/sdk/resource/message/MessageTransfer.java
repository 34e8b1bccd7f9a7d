package cn.dallevan.gpms.sdk.resource.message;

import java.util.Map;

public interface MessageTransfer {

    Map<String, String> parse(byte[] source);

    byte[] transfer(Map<String, String> map);
}
