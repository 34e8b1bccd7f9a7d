/*
 * Groups an update package's name with its ModuleDescriptor, which lists the files, and its
 * ModuleSpec, which carries the request fields; it only holds the references passed in.
 */
package com.selberix.framework.updatecenter;

/**
 * 模块的更新压缩包。无论是全量还是增量方式。
 *
 */
public class ModuleUpdatePackage {

	/**
	 * 模块信息
	 */
	private String name;
	private ModuleDescriptor descriptor;
	/**
	 * 更新包配置
	 */
	private ModuleSpec spec;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ModuleDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(ModuleDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public ModuleSpec getSpec() {
		return spec;
	}

	public void setSpec(ModuleSpec spec) {
		this.spec = spec;
	}
}
