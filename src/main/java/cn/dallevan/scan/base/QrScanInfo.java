/*
 * Carries the type, platform and uuid decoded from a scanned code; toBundle copies all three, null
 * or not, under the matching key constants.
 */
package cn.dallevan.scan.base;

import android.os.Bundle;

public class QrScanInfo {

	public static final String KEY_TYPE = "type";
	public static final String KEY_PLATFORM = "platform";
	public static final String KEY_UUID = "uuid";

	public String type;
	public String platform;
	public String uuid;

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TYPE, type);
		bundle.putString(KEY_PLATFORM, platform);
		bundle.putString(KEY_UUID, uuid);
		return bundle;
	}
}
