/*
 * Key names for share parameters, plus a shallow clone and an enabled flag that subclasses read
 * and write. The public constants name the keys callers put into a ShareParameter, and the
 * protected ones back the typed getters and setters there. The nested Notification interface holds
 * the three result names that AbstractPlatform registers for and compares against.
 */
package com.alibaba.game.assistant.share.core;

public abstract class BaseParameter implements Cloneable {
    //####################分享变量参数名#####################//
    //标题
    public static final String TITLE = "title";
    //正文
    public static final String CONTENT = "content";
    //url
    public static final String SHARE_URL = "shareUrl";
    public static final String INNER_URL = "innerUrl";
    //供分享的图片url
    public static final String IMG_URL = "imgUrl";
    public static final String IMG_BASE64 = "imgBase64";
    public static final String GAME_ID = "gameId";
    public static final String GAME_NAME = "gameName";
    //缩略图
    public static final String IMG_THUMB = "imgThumb";
    //图标url
    public static final String ICON_URL = "iconUrl";

    /**
     * 用户名
     */
    public static final String NICKNAME = "nickname";

    public static final String TAIL_URL = "tailUrl";

    /**
     * ucid
     */
    public static final String UCID = "ucid";
    /**
     * 广告语
     */
    public static final String AD_WORD = "adWord";
    /**
     * 广告链接
     */
    public static final String AD_URL = "adUrl";
    //####################系统环境参数名#####################//
    //platform
    public static final String PLATFORM = "platform";
    //分享从哪里来的，用户统计
    // activity,sdk,self,common,screenshot
    public static final String FROM = "from";

    //############扩展活动分享sdk##########//
    /**
     * 是否显示imgUrl的图片
     */
    public static final String SHOULD_SHOW_IMG_URL = "shouldShowImgUrl";
    //短链
    public static final String SHORT_LINK_URL = "shortLinkUrl";

    /**
     * 图片地址
     */
    public static final String IMAGE_LOCAL_PATH = "imageLocalPath";

    /**
     * 广告词
     */
    public static final String TAIL = "tail";
    /**
     * These strings differ from the public GAME_NAME and GAME_ID values, so setGameName and
     * putString(GAME_NAME, …) write separate entries that do not see each other.
     */
    protected static final String GAME_NAME_KEY = "game_name";//游戏名称
    protected static final String GAME_ID_KEY = "game_id";//游戏id
    protected static final String SHARE_PIC = "share_pic";

    protected static final String TEXT = "text";
    protected static final String IMAGE_URL = "image_url";
    protected static final String OAUTH_TITLE = "oauth_title";//分享授权
    protected static final String OAUTH_URL = "oauth_url";//分享授权
    protected static final String SHARE_DOWNLOAD_URL = "share_download_url";

    //####################配置参数名#####################//
    public static final String LIST = "list";
    public static final String APP_ID = "appId";
    public static final String APP_SECRET = "appSecret";
    //分享配置参数名
    //分享类型
    public static final String SHARE_TYPE = "shareType";
    public static final String ERROR = "error";
    public static final String SHARE_STAT_ACTION_IM_FRIEND = "share_stat_action_im_friend";
    //mime类型
    public static final String MIME_TYPE = "mimeType";//sdk

    @Override
    public Object clone() throws CloneNotSupportedException {
        BaseParameter o = null;
        // super.clone copies fields shallowly; a subclass holding collections must copy them
        // itself, as ShareParameter does for params.
        o = (BaseParameter) super.clone();
        return o;
    }

    /**
     * Starts true; ShareParameter exposes it through setEnabled and isEnabled and writes it into
     * parcels.
     */
    protected boolean enabled = true;

    /**
     * Package-private, so only classes in this package can use these names.
     */
    interface Notification {
        String SHARE_SUCCESS = "share_success";
        String SHARE_CANCEL = "share_cancel";
        String SHARE_FAIL = "share_fail";
    }

}
