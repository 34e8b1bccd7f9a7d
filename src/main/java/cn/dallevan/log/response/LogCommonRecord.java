package cn.dallevan.log.response;

import cn.dallevan.base.remote.RemoteResponse;

/**
 * Answer of log.collect.commonlog; only its state is read.
 */
public class LogCommonRecord extends RemoteResponse {
}
