/*
 * Describes one locally installed module, with name, version and an optional channel, as an item
 * in the list UpdateManager uploads before checking for updates.
 */
package com.selberix.framework.updatecenter;

/**
 * @描述 上传本地文件信息
 */
public class ModuleUploadInfo {
	
	private String moduleName; // 模块名称
	private String version; // 版本
	private String channel; // 渠道信息

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	/**
	 * Leaves channel null.
	 */
	public ModuleUploadInfo(String aModuleName, String aVersion) {
		this.moduleName = aModuleName;
		this.version = aVersion;
	}

	public ModuleUploadInfo(String aModuleName, String aVersion, String channel) {
		this.moduleName = aModuleName;
		this.version = aVersion;
		this.channel = channel;
	}

}
