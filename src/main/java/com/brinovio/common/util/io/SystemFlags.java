package com.brinovio.common.util.io;

import java.io.File;

public final class SystemFlags {
    private SystemFlags() {
    }

    public static boolean isWindows() {
        return File.separatorChar == '\\';
    }
}
