// Stand-in for the sign-in/pay SDK's plug-in interface cn.tornevia.sdk.shell.ISdk (outside code):
// the calls the shell makes on the loaded plug-in.
package cn.tornevia.sdk.shell;

import android.app.Activity;

import cn.tornevia.sdk.shell.param.SDKParams;

public interface ISdk {
	void init(Activity activity, SDKParams params);

	void execute(Activity activity, SDKParams params);
}
