package cn.brivovia.uikit.webview.bridge;

/**
 * Marker for classes whose public static methods can be called from JS.
 */
public interface IBridge {
}
