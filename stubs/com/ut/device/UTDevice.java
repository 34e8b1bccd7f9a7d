// Stand-in for the UTDID device-id SDK com.ut.device.UTDevice (outside code): a random id made on
// first use and kept in the app's preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
	private static final String PREFS = "utdid_stand_in";
	private static final String KEY = "utdid";

	public static synchronized String getUtdid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String utdid = prefs.getString(KEY, null);
		if (utdid == null) {
			utdid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY, utdid).commit();
		}
		return utdid;
	}
}
