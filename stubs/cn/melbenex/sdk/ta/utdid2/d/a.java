// Stand-in for the UTDID device-id SDK's id entry (outside code; the obfuscated class and method
// names are kept as the callers use them): a random id made on first use and kept in the app's
// preferences.
package cn.melbenex.sdk.ta.utdid2.d;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a {
	private static final String PREFS = "utdid2_stand_in";
	private static final String KEY = "utdid";

	public static synchronized String a(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String utdid = prefs.getString(KEY, null);
		if (utdid == null) {
			utdid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY, utdid).commit();
		}
		return utdid;
	}
}
