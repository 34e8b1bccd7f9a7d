// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.util.IoUtils (outside code).
package cn.tornevia.sdk.shell.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
	private IoUtils() {
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
