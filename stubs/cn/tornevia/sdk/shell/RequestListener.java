// Stand-in for the sign-in/pay SDK's cn.tornevia.sdk.shell.RequestListener (outside code):
// only the shell version it is told about.
package cn.tornevia.sdk.shell;

public final class RequestListener {
	private static volatile String sdkVersion = "";

	private RequestListener() {
	}

	public static void setSdkVersion(String version) {
		sdkVersion = version;
	}

	static String getSdkVersion() {
		return sdkVersion;
	}
}
