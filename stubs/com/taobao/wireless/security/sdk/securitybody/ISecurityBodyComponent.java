// Stand-in for the security guard SDK (outside code), security body: the members its callers use.
package com.taobao.wireless.security.sdk.securitybody;

public interface ISecurityBodyComponent {
	String getSecurityBodyDataEx(String data, String header, int flag);
}
