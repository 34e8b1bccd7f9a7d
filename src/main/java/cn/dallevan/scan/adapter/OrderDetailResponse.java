package cn.dallevan.scan.adapter;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.BaseResponse;

/**
 * 扫码支付订单详情响应: data 原样保留为 json 文本，由 PayOrderParser 解析
 */
public class OrderDetailResponse extends BaseResponse {

	public String data;

	@Override
	protected boolean parseData(JsonObject jo) {
		data = jo.toString();
		return true;
	}
}
