package com.selberix.framework.updatecenter;

import java.util.List;

/**
 * 模块更新管理器 外部调用统一接口
 *
 */
public interface IModuleUpdRequest {

	// 模块查询接口，查询到模块信息
	UpdateResponse checkModule();

	// 模块信息上传
	UpdateResponse uploadModuleInfo(List<ModuleUploadInfo> moduleUploadInfos);
	
}
