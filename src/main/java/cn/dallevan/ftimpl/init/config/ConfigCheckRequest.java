package cn.dallevan.ftimpl.init.config;

import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * system.config.check 请求：只带公共的 client 参数
 */
public class ConfigCheckRequest extends ProtocolRequest {
}
