// Stand-in for the UTDID device-id SDK's keyed id under the game SDK's package (outside code; the
// obfuscated class and method names are kept as the callers use them): the same SDK the XData SDK
// calls, so the id comes from that stand-in (SHA-256 of key, value and utdid).
package cn.dallevan.ta.utdid2.a;

import android.content.Context;

import cn.dallevan.ut.device.AidCallback;

public class a {
	private static a instance;

	private final Context context;

	private a(Context context) {
		this.context = context;
	}

	public static synchronized a a(Context context) {
		if (instance == null) {
			instance = new a(context);
		}
		return instance;
	}

	public String a(String key, String value, String utdid) {
		return cn.melbenex.sdk.ta.utdid2.a.a.a(context).a(key, value, utdid);
	}

	/**
	 * Same id, handed to the callback on a new thread.
	 */
	public void a(String key, String value, String utdid, AidCallback callback) {
		cn.melbenex.sdk.ta.utdid2.a.a.a(context).a(key, value, utdid, callback);
	}
}
