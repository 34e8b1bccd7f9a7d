package cn.dallevan.scan.adapter;

import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * 扫码登录响应: 只看状态码与消息
 */
public class QrLoginResponse extends BaseResponse {
}
