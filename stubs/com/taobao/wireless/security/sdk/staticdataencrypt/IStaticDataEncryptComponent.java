// Stand-in for the security guard SDK (outside code), static data encryption: the members its callers use.
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
	String staticSafeEncrypt(int mode, String key, String data);

	String staticSafeDecrypt(int mode, String key, String data);

	byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data);

	byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data);
}
