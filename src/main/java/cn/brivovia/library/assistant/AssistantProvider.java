/*
 * Supplies the base module's shared settings. initialize takes the application instance and copies
 * the cache, debug, offline and session-token settings from AssistantSettings into inherited
 * fields, then fixes the authority; release clears them again.
 */
package cn.brivovia.library.assistant;

import cn.brivovia.library.module.BaseModule;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;

/**
 * 通讯配置
 */
public class AssistantProvider extends BaseModule {
	public static final String PROVIDER_AUTHORITY = "com.alibaba.game.assistant.privider";

	@Override
	public boolean initialize() {
		context = MainApp.getInstance();
		{
			cacheEnabled = AssistantSettings.getInstance().isCacheEnabled();
			debugMode = AssistantSettings.getInstance().isDebugMode();
			offlineMode = AssistantSettings.getInstance().isOfflineMode();
		}
		sessionToken = AssistantSettings.getInstance().getSessionToken();
		authority = PROVIDER_AUTHORITY;
		secureMode = false;

		return true;
	}

	@Override
	public void release() {
		context = null;
		cacheEnabled = true;
		debugMode = false;
		offlineMode = false;
		sessionToken = null;
		authority = null;
	}

	@Override
	public String getChannelId() {
		// Channel and device lookups read the context stored by initialize, so they depend on
		// initialize having run first.
		return AppInfo.getChannelId(context);
	}

	@Override
	public String getAppName() {
		return com.alibaba.game.assistant.AppInfo.getAppName();
	}

	@Override
	public String getDeviceId() {
		return AppInfo.getDeviceInfo(context);
	}
}
