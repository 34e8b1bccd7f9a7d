// Stand-in for the security guard SDK (outside code), root detection: the members its callers use.
package com.taobao.wireless.security.sdk.rootdetect;

public interface IRootDetectComponent {
	boolean isRoot();
}
