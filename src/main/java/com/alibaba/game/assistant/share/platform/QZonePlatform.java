/*
 * Shares to QQ Zone through the Umeng share SDK, either as a single image or as text with a link
 * card. The constructor registers the QQ key pair with PlatformConfig. prepareThumbnail fills
 * imageBitmap from a URL download or from Base64 data, and doShare trims the title and content and
 * writes them back into the shared ShareParameter. onPrepareShare then reads those written values
 * to build and launch the ShareAction, whose results go to a QZoneShareListener.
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
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.util.DownloadUtil;
import cn.brivovia.library.util.PackageUtils;
import cn.brivovia.library.util.StorageUtils;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.AppInfo;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareAuthCallback;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class QZonePlatform extends AbstractPlatform {

    private static final NGLog LOGGER = NGLog.getLogger(QZonePlatform.class.getName());
    /**
     * Character caps applied in doShare: 200 for the title and 600 for the content.
     */
    private static final int TITLE_MAX_LENGTH = 200;
    /**
     * Splits a Base64 image string so that only the segment after the first comma is decoded, e.g.
     * a data URI prefix is dropped.
     */
    private static final String SEPARATOR = ",";
    private static final int CONTENT_MAX_LENGTH = 600;
    /**
     * Chosen at construction; true shares imageBitmap as a picture, false shares text plus a web
     * link.
     */
    private boolean shareAsImage;
    /**
     * Set only by prepareThumbnail; it stays null when no image could be loaded, and the image
     * share then goes out with no media.
     */
    private Bitmap imageBitmap;

    public QZonePlatform(Context context, ShareParameter parameter, boolean shareAsImage) {
        super(context, parameter);
        this.shareAsImage = shareAsImage;
        // The QQ parameter is "key" or "key:secret", e.g. "k:s" gives ("k", "s"); with a single
        // part the secret is passed empty.
        String[] split = AppInfo.getQqShareParam().split(":");
        if (split.length == 1) {
            PlatformConfig.setQQZone(split[0], "");
        } else {
            PlatformConfig.setQQZone(split[0], split[1]);
        }
    }

    @Override
    public void doShare(ShareParameter parameter) {
        String title = parameter.getString("title");
        if (title.length() > TITLE_MAX_LENGTH) {
            title = title.substring(0, TITLE_MAX_LENGTH);
        }

        String shareUrl = parameter.getString("shareUrl");
        String content = parameter.getString("content");

        // Empty content falls back to the title. Content over 600 characters keeps its first 600,
        // e.g. 750 gives 750 - (750 - 600) = 600.
        int contentLength = content.length();
        if (TextUtils.isEmpty(content)) {
            content = title;
        } else if (contentLength > CONTENT_MAX_LENGTH) {
            int subStringLength = contentLength - (contentLength - CONTENT_MAX_LENGTH);
            content = subStringLength > 0 ? content.substring(0, subStringLength) : title;
        }

        // onPrepareShare later reads the values set below, and the "title" key is overwritten with
        // the trimmed title.
        Bitmap shareImage = (Bitmap) parameter.getParam("imgThumb");
        parameter.putString("title", title);
        parameter.setSharePic(shareImage);
        parameter.setText(content);
        parameter.setShareDownloadUrl(shareUrl);
    }

    @Override
    public void onPrepareShare(ShareParameter parameter) {
        QZoneShareListener umShareListener = new QZoneShareListener(this);
        if (shareAsImage) {
            ShareAction shareAction = new ShareAction((Activity) context)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(umShareListener);

            // A missing or recycled bitmap leaves the action without media instead of failing, and
            // the thumbnail is attached only when it too is present and not recycled.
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
            ShareAction shareAction = new ShareAction((Activity) context)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .withText(parameter.getText())
                    .setCallback(umShareListener);
            // The link card is added only when doShare stored a non-empty share URL; its title
            // prefers the game name over the trimmed title.
            String url = parameter.getShareDownloadUrl();
            if (!TextUtils.isEmpty(url)) {
                UMWeb umFun = new UMWeb(url);
                String gameName = parameter.getGameName();
                if (TextUtils.isEmpty(gameName)) {
                    umFun.setTitle(parameter.getString("title"));
                } else {
                    umFun.setTitle(gameName);
                }

                Bitmap thumb = (Bitmap) parameter.getParam("imgThumb");
                if (null != thumb && !thumb.isRecycled()) {
                    UMImage umThumb = new UMImage(context, thumb);
                    umFun.setThumb(umThumb);
                }
                umFun.setDescription(parameter.getText());
                shareAction.withMedia(umFun);
            }
            shareAction.share();
        }
    }

    @Override
    public boolean shareWithAuth(ShareParameter parameter, ShareAuthCallback callback) {
        // Always ends the share here: it shows the not-installed toast, reports a failure with
        // flag "1" and returns false.
        NGToast.showTextRes(R.string.no_installed_app);
        ActivityStat.reportAddStat("sharefail", "all_all_" + getStatTag(), "1", null);
        return false;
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
        return PackageUtils.isPackageInstalled(getContext(), "com.tencent.mobileqq");
    }

    @Override
    protected boolean needsTitle() {
        return true;
    }

    @Override
    public String getThumbUrl() {
        // Returns the "iconUrl" string, or null when it is absent.
        return parameter.getString("iconUrl") != null ? parameter.getString("iconUrl") : null;
    }


    @Override
    protected void prepareThumbnail() {
        // Runs the base thumbnail step first, then loads the full image into imageBitmap.
        super.prepareThumbnail();

        // A non-empty "imgUrl" takes precedence over "imgBase64".
        String url = (String) parameter.getParam("imgUrl");
        if (!TextUtils.isEmpty(url)) {
            // A failure anywhere in the download or the bitmap load is swallowed, leaving
            // imageBitmap as it was.
            try {
                // The download is cached under the app cache directory with the URL's hash code as
                // file name, so the same URL maps to the same file; with no cache directory
                // nothing is downloaded.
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
                if (imgBase64.contains(SEPARATOR)) {
                    imgBase64 = imgBase64.split(SEPARATOR)[1];  // 按照 ',' 号分割，取位置 1 的字符串
                }
                // BitmapFactory returns null for bytes it cannot decode, and onPrepareShare treats
                // that as no image.
                byte[] bytes = Base64.decode(imgBase64, Base64.NO_WRAP);
                imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
    }
}
