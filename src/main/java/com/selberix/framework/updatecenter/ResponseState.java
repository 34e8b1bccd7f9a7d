/*
 * Status part of an UpdateResponse; UpdateManager accepts code 2000000 as success and logs the
 * code.
 */
package com.selberix.framework.updatecenter;

/**
 * @描述 返回包的状态
 */
public class ResponseState {

	private long code;
	private String message;

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
