/*
 * Envelope returned by IModuleUpdRequest calls, holding a request id, a ResponseState and optional
 * update data. UpdateManager reads the data only when the state is present with the success code.
 */
package com.selberix.framework.updatecenter;

/**
 * @描述 更新请求的返回包
 */
public class UpdateResponse {

	private String requestId;
	private ResponseState state;
	private ModuleUpdResponseData data;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public ResponseState getState() {
		return state;
	}

	public void setState(ResponseState state) {
		this.state = state;
	}

	public ModuleUpdResponseData getData() {
		return data;
	}

	public void setData(ModuleUpdResponseData data) {
		this.data = data;
	}

}
