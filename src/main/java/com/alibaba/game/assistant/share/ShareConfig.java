package com.alibaba.game.assistant.share;

/**
 * Share keys handed in at run time (by the page's JS bridge); where they are empty the platforms
 * take the "id:secret" values of the app's resources.
 */
public class ShareConfig {

    public static String wechatAppId = "";
    public static String wechatAppSecret = "";
    public static String wechatToken = "";
    public static String sinaAppKey = "";
    public static String sinaAppSecret = "";
}
