// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.wrapper.WrapperUtils (outside code).
// The real one decrypts a "shelled" plug-in; that decoding is hidden and is not written here:
// this stand-in takes the plug-in as a plain jar and copies its bytes to the target unchanged.
package cn.tornevia.sdk.shell.wrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class WrapperUtils {
	private WrapperUtils() {
	}

	public static void unwrap(byte[] src, File dest) throws IOException {
		FileOutputStream out = new FileOutputStream(dest, false);
		try {
			out.write(src);
		} finally {
			out.close();
		}
	}
}
