// Stand-in for the UTDID device-id SDK's Base64 codec (outside code): the platform's Base64, whose
// flags (2 = no line wrap) the callers pass.
package cn.dallevan.ta.utdid2.util.codec;

import android.util.Base64;

public class Base64Coder {

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
