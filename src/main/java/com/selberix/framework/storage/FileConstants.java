/*
 * Directory names, file extensions and fixed paths that ModuleFileManager joins into module
 * storage paths.
 */
package com.selberix.framework.storage;

import java.io.File;

public class FileConstants {

    // 下载文件目录
    public static final String DOWNLOAD_DIR = "dl/modules";

    public static final String FILES_DIR = "files";

    /**
     * LIB_DIR and LIB_PREFIX are both "lib" but have different uses: one names a directory, the
     * other is prepended to file names. For example, getSoPath builds <dataDir>/lib/lib<id>.so.
     */
    public static final String LIB_DIR = "lib";

    public static final String LIB_PREFIX = "lib";

    public static final String APK_EXT = ".apk";

    // so后缀
    public static final String SO_EXT = ".so";

    //dex后缀
    public static final String DEX_EXT = ".dex";

    //模块数据目录
    public static final String DATA_DIR = "data";
    //存储so文件的目录
    public static final String SO_DIR_NAME = "so";
    //存储dex文件的目录
    public static final String CODE_CACHE_DIR = "code_cache";

    /**
     * Has the same value as MANIFEST_FILE_NAME below.
     */
    public static final String MANIFEST_NAME = "ModuleManifest.json";

    // 模块文件目录
    public static final String MODULES_DIR = "modules";

    public static final String VERSION_NAME = "version";

    public final static String SIGNATURE_DIR = "signature";

    //模块生成的mof文件存储的目录
    public static final String MOF_DIR = "mof";

    public static final String LOCK_EXT = ".lock";

    public static final String PROPERTY_FILE = "property";

    public static final String MANIFEST_FILE_NAME = "ModuleManifest.json";  // 模块配置文件

    /**
     * Relative path, e.g. "dl/modules/ModuleManifest.json" where the separator is "/".
     */
    public static final String MANIFEST_PATH = DOWNLOAD_DIR + File.separator + MANIFEST_FILE_NAME;

    /**
     * Absolute and ends with a slash, so callers append the module id without adding a separator.
     */
    public static final String DEBUG_MODULES_DIR = "/data/local/tmp/gundam/modules/";
}
