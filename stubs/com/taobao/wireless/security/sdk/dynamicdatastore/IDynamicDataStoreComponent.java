// Stand-in for the security guard SDK (outside code), dynamic data store: the members its callers use.
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
	/** Returns 1 when stored, 0 otherwise. */
	int putString(String key, String value);

	String getString(String key);
}
