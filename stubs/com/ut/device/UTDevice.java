// Stand-in for the UTDID device-id SDK com.ut.device.UTDevice (outside code): the same SDK the
// XData SDK calls under its obfuscated names, so it gives that stand-in's id (a random id made on
// first use and kept in the app's preferences).
package com.ut.device;

import android.content.Context;

public class UTDevice {

	public static String getUtdid(Context context) {
		return cn.melbenex.sdk.ta.utdid2.d.a.a(context);
	}
}
