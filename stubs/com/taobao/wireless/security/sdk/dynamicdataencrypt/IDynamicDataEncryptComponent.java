// Stand-in for the security guard SDK (outside code), dynamic data encryption: the members its callers use.
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
	String dynamicEncrypt(String data);

	String dynamicDecrypt(String data);
}
