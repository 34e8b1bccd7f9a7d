/*
 * Plain data holder describing one module version: its name, version string, free-text description
 * and a list of per-file details. getFiles returns the stored list itself, so changes made through
 * it are seen by every holder of this descriptor; no field is checked or given a default.
 */
package com.selberix.framework.updatecenter;

import java.util.List;

/**
 * 模块描述符。<br/>
 * <strong>ModuleDescriptor与ModuleUpdatePackage之间关系：</strong>
 * 一次模块更新包含的是一组“文件列表”和该文件列表的versionName。
 * 而ModuleDescriptor就是描述versionName的内容，也就是具体里面有哪些文件，这些文件的md5等信息。
 *
 */
public class ModuleDescriptor {

	private String moduleName; // 模块名称
	private String version; // 模块version
	private String description;
	private List<ModuleFileInfo> files; // moduel文件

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ModuleFileInfo> getFiles() {
		return files;
	}

	public void setFiles(List<ModuleFileInfo> files) {
		this.files = files;
	}

}
