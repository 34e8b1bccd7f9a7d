/*
 * Shares to WeChat through the Umeng share SDK, either to a friend chat (WEIXIN) or to the circle
 * (WEIXIN_CIRCLE), as an image or as a web card. The constructor registers the app id and secret,
 * preferring ShareConfig values and otherwise parsing AppInfo's WeChat parameter; the
 * four-argument constructor also picks the target and the image mode. prepareThumbnail loads
 * imageBitmap, and doShare trims the title, content and URL and writes them back into the
 * ShareParameter. onPrepareShare then dispatches to shareToTimeline or shareToFriends, which read
 * those written values.
 */
package com.alibaba.game.assistant.share.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.library.util.DownloadUtil;
import cn.brivovia.library.util.PackageUtils;
import cn.brivovia.library.util.StorageUtils;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.ShareConfig;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareAuthCallback;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class WeChatPlatform extends AbstractPlatform {

    /**
     * Caps applied in doShare: 170 characters for the title, 341 for the content and 3413 for the
     * share URL.
     */
    private static final int TITLE_MAX_LENGTH = 170;

    private static final int CONTENT_MAX_LENGTH = 341;
    /**
     * Byte cap passed to scaleBitmap with bounds of 100 by 100 for the thumbnail; 32768 bytes is
     * 32 KB.
     */
    private static final int THUMB_MAX_BYTES = 32768;
    private static final int MAX_URL_LENGTH = 3413;
    /**
     * Both flags default to false with the two-argument constructor, which shares a web card to a
     * friend chat.
     */
    private boolean shareAsImage;
    /**
     * Filled only by prepareThumbnail and read only by the image-share branches.
     */
    private Bitmap imageBitmap;
    private boolean toTimeline;

    public WeChatPlatform(Context context, ShareParameter parameter) {
        super(context, parameter);
        // ShareConfig values are used only when both are non-empty. WeChatTimelineListener clears
        // them on a circle share error, so the next construction parses AppInfo's "id:secret"
        // parameter instead, passing an empty secret when there is no colon.
        if (!TextUtils.isEmpty(ShareConfig.wechatAppId) && !TextUtils.isEmpty(ShareConfig.wechatAppSecret)) {
            PlatformConfig.setWeixin(ShareConfig.wechatAppId, ShareConfig.wechatAppSecret);
        } else {
            String[] split = AppInfo.getWechatShareParam().split(":");
            if (split.length == 1) {
                PlatformConfig.setWeixin(split[0], "");
            } else {
                PlatformConfig.setWeixin(split[0], split[1]);
            }
        }
    }

    public WeChatPlatform(Context context, ShareParameter parameter, boolean toTimeline, boolean shareAsImage) {
        // Delegates first so that the key pair is registered before the flags are set.
        this(context, parameter);
        this.toTimeline = toTimeline;
        this.shareAsImage = shareAsImage;
    }


    @Override
    public void doAuth(ShareParameter parameter, ShareAuthCallback callback) {

    }

    @Override
    public boolean canShareDirectly() {
        return canAuthorize();
    }

    @Override
    public boolean canAuthorize() {
        return PackageUtils.isPackageInstalled(getContext(), "com.tencent.mm");
    }

    @Override
    protected boolean needsTitle() {
        return true;
    }

    @Override
    public void doShare(ShareParameter parameter) {
        String title = parameter.getString("title");
        // Each field over its cap keeps its first characters, e.g. a 200-character title keeps
        // 170.
        if (title.length() > TITLE_MAX_LENGTH) {
            title = title.substring(0, TITLE_MAX_LENGTH);
        }
        String content = parameter.getString("content");

        if (content.length() > CONTENT_MAX_LENGTH) {
            content = content.substring(0, CONTENT_MAX_LENGTH);
        }
        String shareUrl = parameter.getString("shareUrl");
        if (shareUrl.length() > MAX_URL_LENGTH) {
            shareUrl = shareUrl.substring(0, MAX_URL_LENGTH);
        }

        Bitmap shareImage = (Bitmap) parameter.getParam("imgThumb");
        // The result is stored as the share picture. The share methods attach the "imgThumb"
        // param, which this line does not replace.
        shareImage = scaleBitmap(shareImage, THUMB_MAX_BYTES, 100, 100);

        // The trimmed shareUrl and title must be written back first, because the two lines below
        // read them again; the download URL and game name therefore carry the trimmed values.
        parameter.putString("title", title);
        parameter.setText(content);
        parameter.putString("shareUrl", shareUrl);
        parameter.setSharePic(shareImage);
        parameter.setShareDownloadUrl(parameter.getString("shareUrl"));
        parameter.setGameName(parameter.getString("title"));
    }

    /**
     * Sends to WEIXIN_CIRCLE with a WeChatTimelineListener. It shares an image when shareAsImage
     * is set, and otherwise a web card titled with the game name that doShare stored; it always
     * returns true.
     */
    private boolean shareToTimeline(ShareParameter parameter) {
        WeChatTimelineListener umShareListener = new WeChatTimelineListener(this);
        if (shareAsImage) {
            ShareAction shareAction = new ShareAction((Activity) context)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener);

            // Without a usable imageBitmap the action is shared with no media, and the thumbnail
            // is attached only if it is present and not recycled.
            if (null != imageBitmap && !imageBitmap.isRecycled()) {
                UMImage sharePic = new UMImage(context, imageBitmap);
                Bitmap thumb = (Bitmap) parameter.getParam("imgThumb");
                if (null != thumb && !thumb.isRecycled()) {
                    UMImage umThumb = new UMImage(context, thumb);
                    sharePic.setThumb(umThumb);
                }
                shareAction.withMedia(sharePic);
            }
            shareAction.share();
        } else {
            // The card takes the URL and the description stored by doShare, plus the optional
            // thumbnail from the "imgThumb" param.
            UMWeb umFun = new UMWeb(parameter.getShareDownloadUrl());
            umFun.setTitle(parameter.getGameName());
            Bitmap thumb = (Bitmap) parameter.getParam("imgThumb");
            if (null != thumb && !thumb.isRecycled()) {
                UMImage umThumb = new UMImage(context, thumb);
                umFun.setThumb(umThumb);
            }
            umFun.setDescription(parameter.getText());
            new ShareAction((Activity) context)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(umFun)
                    .setCallback(umShareListener)
                    .share();
        }
        return true;
    }

    /**
     * Same flow as shareToTimeline, but it targets WEIXIN and reports to a ShareResultListener; it
     * always returns true.
     */
    private boolean shareToFriends(ShareParameter parameter) {
        ShareResultListener umShareListener = new ShareResultListener(this);
        if (shareAsImage) {
            ShareAction shareAction = new ShareAction((Activity) context)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener);
            if (null != imageBitmap && !imageBitmap.isRecycled()) {
                UMImage sharePic = new UMImage(context, imageBitmap);
                Bitmap thumb = (Bitmap) parameter.getParam("imgThumb");
                if (null != thumb && !thumb.isRecycled()) {
                    UMImage umThumb = new UMImage(context, thumb);
                    sharePic.setThumb(umThumb);
                }
                shareAction.withMedia(sharePic);
            }
            shareAction.share();
        } else {
            UMWeb umFun = new UMWeb(parameter.getShareDownloadUrl());
            umFun.setTitle(parameter.getGameName());
            Bitmap thumb = (Bitmap) parameter.getParam("imgThumb");
            if (null != thumb && !thumb.isRecycled()) {
                UMImage umThumb = new UMImage(context, thumb);
                umFun.setThumb(umThumb);
            }
            umFun.setDescription(parameter.getText());
            new ShareAction((Activity) context)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(umFun)
                    .setCallback(umShareListener)
                    .share();
        }
        return true;
    }

    @Override
    protected void prepareThumbnail() {
        // Runs the base step first and then loads imageBitmap, unscaled. A non-empty "imgUrl" wins
        // over "imgBase64", the download is cached under the URL's hash code in the app cache
        // directory, and exceptions on that path are swallowed.
        super.prepareThumbnail();
        String url = (String) parameter.getParam("imgUrl");
        if (!TextUtils.isEmpty(url)) {
            try {
                File cacheRootDir = StorageUtils.getCacheDirectory(MainApp.getInstance());
                File local = null;
                String localFile = null;
                if (cacheRootDir != null) {
                    localFile = cacheRootDir.getAbsolutePath() + File.separator + url.hashCode();
                }
                if (localFile != null) {
                    local = new File(localFile);
                }
                if (!TextUtils.isEmpty(localFile) && DownloadUtil.download(url, local, null)) {
                    imageBitmap = MediaStore.Images.Media
                            .getBitmap(MainApp.getInstance().getContentResolver(), Uri.fromFile(local));
                }
            } catch (Exception e) {
            }
        } else {
            String imgBase64 = (String) parameter.getParam("imgBase64");
            if (!TextUtils.isEmpty(imgBase64)) {
                if (imgBase64.contains(",")) {
                    imgBase64 = imgBase64.split(",")[1];  // 按照 ',' 号分割，取位置 1 的字符串
                }
                // BitmapFactory returns null for bytes it cannot decode, and the share methods
                // treat that as no image.
                byte[] bytes = Base64.decode(imgBase64, Base64.NO_WRAP);
                imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
    }

    @Override
    public String getThumbUrl() {
        return parameter.getString("iconUrl") != null ? parameter.getString("iconUrl") : null;
    }

    @Override
    public void onPrepareShare(ShareParameter parameter) {
        // Dispatches on toTimeline and passes this.parameter, the platform's own parameter, rather
        // than the argument.
        if (toTimeline) {
            shareToTimeline(this.parameter);
        } else {
            shareToFriends(this.parameter);
        }
    }

    @Override
    protected boolean shareWithAuth(ShareParameter parameter, ShareAuthCallback callback) {
        // Always fails: it shows the not-installed toast, reports flag "1" under "pyq" or "wxhy"
        // depending on toTimeline, and returns false.
        NGToast.showTextRes(R.string.no_installed_app);
        ActivityStat.reportAddStat("sharefail", "all_all_" + (toTimeline ? "pyq" : "wxhy"), "1", null);
        return false;
    }
}
