// Stand-in for the security guard SDK (outside code), package validity check: the members its callers use.
package com.taobao.wireless.security.sdk.pkgvaliditycheck;

public interface IPkgValidityCheckComponent {
	String getDexHash(String timestamp, String salt, int flag);

	boolean isPackageValid(String packageName);

	/** Returns the number of the given files that are missing. */
	int checkEnvAndFiles(String... files);
}
