/*
 * Data holder for one file of a module: its name, path and MD5, as listed by ModuleDescriptor.
 */
package com.selberix.framework.updatecenter;

/**
 * 模块的文件信息。
 *
 */
public class ModuleFileInfo {
	
	private String fileName;
	private String filePath;
	private String md5;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	

}
