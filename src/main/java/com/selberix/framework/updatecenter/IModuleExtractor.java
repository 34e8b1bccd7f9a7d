/*
 * Extracts a downloaded module file using an Android context.
 */
package com.selberix.framework.updatecenter;

import android.content.Context;

import java.io.File;

/**
 * Module的文件提取器
 *
 */
public interface IModuleExtractor {
	
	void extractFile(Context context, File localFile);

}
