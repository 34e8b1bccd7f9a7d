/*
 * Describes one share button: its label, drawable, the channel string later handed to
 * PlatformFactory, and a content type that decides whether QQ, QZone and WeChat share a screenshot
 * or a link.
 */
package com.alibaba.game.assistant.share;

public class PlatformData {

    public String title = null;

    /** 图标 */
    public int iconRes;

    /** 渠道 */
    public String channel = null;

    public String description;

    /**
     * The only constructor overwrites this default, so passing null leaves the field null rather
     * than SCREEN_SHOT.
     */
    public ShareContentType contentType = ShareContentType.SCREEN_SHOT;


    public PlatformData(String title, int iconRes, String channel, ShareContentType contentType) {
        this.title = title;
        this.iconRes = iconRes;
        this.channel = channel;
        this.contentType = contentType;
    }

    public enum ShareContentType {
        GAME,
        /**
         * 截屏
         */
        SCREEN_SHOT
    }

}
