/*
 * Installs the SVG runtime through SVGHelper, given an Android Context.
 */
package cn.brivovia.library.svg.init;

import android.content.Context;

import cn.brivovia.library.svg.SVGHelper;

public class Initializer {
    public static void init(Context context) {
        SVGHelper.installRuntime(context);
    }
}
