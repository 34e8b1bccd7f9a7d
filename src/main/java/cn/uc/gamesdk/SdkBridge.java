package cn.uc.gamesdk;

import android.app.Activity;

import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.log.Logger;

/**
 * The shell's side handed to the plug-in: its interfaces are the ones the plug-in's proxy offers.
 * Calls that reach the bridge itself had no plug-in behind them.
 */
public class SdkBridge implements ISdk {
	private static final String TAG = SdkBridge.class.getSimpleName();

	@Override
	public void init(Activity activity, SDKParams params) {
		Logger.warn(TAG, "init", "no plug-in behind the bridge", null);
		EventPublisher.instance().publish(202, "");
	}

	@Override
	public void execute(Activity activity, SDKParams params) {
		Logger.warn(TAG, "execute", "no plug-in behind the bridge: " + params.getFunction(), null);
	}
}
