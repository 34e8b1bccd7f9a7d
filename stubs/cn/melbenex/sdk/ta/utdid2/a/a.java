// Stand-in for the UTDID device-id SDK's keyed id (outside code; the obfuscated class and method
// names are kept as the callers use them): the id for a key/value pair on this device is the
// SHA-256 of key, value and the device's utdid, in hex, so it is stable for the same inputs.
package cn.melbenex.sdk.ta.utdid2.a;

import android.content.Context;

import cn.melbenex.sdk.ut.device.DeviceIdCallback;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class a {
	private static a instance;

	public static synchronized a a(Context context) {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	public String a(String key, String value, String utdid) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((key + "|" + value + "|" + utdid).getBytes(Charset.forName("UTF-8")));
			StringBuilder builder = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return builder.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same id, handed to the callback on a new thread.
	 */
	public void a(final String key, final String value, final String utdid, final DeviceIdCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onDeviceId(a(key, value, utdid));
			}
		}).start();
	}
}
