/*
 * Public entry point exposing version and build constants; getInstance only delegates to
 * XDataCore.getInstance.
 */
package cn.melbenex.sdk.export;

import cn.melbenex.sdk.core.XDataCore;

public class XDataSdk {

    public static final String VERSION = "1.0.7";
    public static final String BUILD = String.valueOf(181214161011L);

    public static IXDataSdk getInstance() {
        return XDataCore.getInstance();
    }
}
