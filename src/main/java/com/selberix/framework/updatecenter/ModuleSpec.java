/*
 * Data holder for the fields attached to an update request: platform, the list of target files,
 * SDK version and app version. Nothing is validated, and getTargetFiles returns the stored list
 * itself.
 */
package com.selberix.framework.updatecenter;

import java.util.List;

/**
 * 模块的更新配置。请求更新模块时，一般需要附加的必须字段。
 *
 */
public class ModuleSpec {

	/**
	 * 对应服务端字段
	 */
	private String platform; // 平台,android或者普通平台
	private List<String> targetFiles; //对应更新文件
	private String sdkVersion; // SDK版本号
	private String appVersion; // java版本号

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public List<String> getTargetFiles() {
		return targetFiles;
	}

	public void setTargetFiles(List<String> targetFiles) {
		this.targetFiles = targetFiles;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

}
