/*
 * Holds constant message strings, one for each step of unpacking, extracting and installing dex
 * and library files. As compile-time constants they are inlined into the classes that use them.
 */
package com.selberix.framework.basic.exception;

public class ExtractErrorMessages {
    public static final String UNZIP_CLASSDEX_FAIL = "unzipClassdex fail"; // 解压class.dex失败
    public static final String GET_DEX_LIB_FILE_FAIL = "getDexLibFile fail";   // 获取dex或lib文件句柄失败
    public static final String EXTRACT_FAIL = "extract fail";   // extract文件失败
    public static final String EXTRACT_DEX_FILE_FAIL = "extractDexFile fail";    // extract dex文件失败
    public static final String INSTALL_DEXES_FAIL = "installDexes fail";   // installDexes失败
}
