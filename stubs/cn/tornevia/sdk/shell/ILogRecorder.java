// Stand-in for the sign-in/pay SDK's log callback cn.tornevia.sdk.shell.ILogRecorder (outside code):
// the shell hands one to the plug-in so that it logs and reports stats through the shell.
package cn.tornevia.sdk.shell;

import java.util.Map;

public interface ILogRecorder {
	void d(String tag, String methodName, String message);

	void i(String tag, String methodName, String message);

	void w(String tag, String methodName, String message, Exception e);

	void e(String tag, String methodName, String message, Exception e, int level);

	void stat(int msg);

	void stat(int msg, long duration);

	void stat(int msg, Map<String, String> params);

	void statEv(String custom, String label, long count);
}
