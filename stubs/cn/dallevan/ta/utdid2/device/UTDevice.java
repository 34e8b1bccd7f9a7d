// Stand-in for the UTDID device-id SDK's entry under the game SDK's package (outside code): the
// same SDK the XData SDK calls, so it gives that stand-in's id (a random id made on first use and
// kept in the app's preferences).
package cn.dallevan.ta.utdid2.device;

import android.content.Context;

public class UTDevice {

	public static String getUtdid(Context context) {
		return cn.melbenex.sdk.ta.utdid2.d.a.a(context);
	}
}
