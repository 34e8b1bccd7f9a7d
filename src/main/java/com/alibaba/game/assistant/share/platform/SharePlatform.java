/*
 * QQ sharing through the Umeng social SDK. Each construction registers the QQ app credentials from
 * AppInfo, and direct sharing requires the QQ app to be installed; otherwise shareWithAuth shows a
 * toast, reports a failure and returns false. doShare trims the title and content, then stores the
 * text, thumbnail and link in the parameter. prepareThumbnail loads a full image from a URL or
 * base64 into imageBitmap. onPrepareShare sends either that image, in screenshot mode, or a web
 * card built from the link.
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
import com.alibaba.game.assistant.share.ModuleShareDef;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareAuthCallback;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class SharePlatform extends AbstractPlatform {

    private static final NGLog LOGGER = NGLog.getLogger(SharePlatform.class.getName());
    /**
     * The title is cut with the literal 30 rather than this constant, so both must change
     * together.
     */
    private static final int TITLE_MAX_LENGTH = 30;
    private static final int CONTENT_MAX_LENGTH = 40;
    /**
     * Set only by prepareThumbnail and used only in screenshot mode; it stays null if loading
     * fails.
     */
    private Bitmap imageBitmap;
    /**
     * True when PlatformFactory saw SCREEN_SHOT content.
     */
    private boolean shareAsImage;

    public SharePlatform(Context context, ShareParameter parameter, boolean sharePhoto) {
        super(context, parameter);
        this.shareAsImage = sharePhoto;

        String qqShareParam = AppInfo.getQqShareParam();
        // A value without ":" gives one part and an empty second argument; parts after the second
        // are ignored.
        String[] param = qqShareParam.split(":");
        if (param.length == 1) {
            PlatformConfig.setQQZone(param[0], "");
        } else {
            PlatformConfig.setQQZone(param[0], param[1]);
        }
    }

    @Override
    public void doAuth(ShareParameter parameter, ShareAuthCallback callback) {

    }

    @Override
    public boolean canShareDirectly() {
        // Direct sharing and authorization both reduce to whether the QQ package is installed.
        return canAuthorize();
    }

    @Override
    public boolean canAuthorize() {
        boolean isQQIntalled = PackageUtils.isPackageInstalled(getContext(), "com.tencent.mobileqq");
        return isQQIntalled;
    }

    @Override
    protected boolean needsTitle() {
        return true;
    }

    @Override
    public void doShare(ShareParameter p) {
        String title = p.getString(ModuleShareDef.Key.TITLE);// 标题
        // Title and content must both be non-null, since length() is called on each before any
        // emptiness test.
        int tl = title.length();
        if (tl > TITLE_MAX_LENGTH) {
            title = title.substring(0, 30);
        }
        String shareUrl = p.getString(ModuleShareDef.Key.SHARE_URL);// 分享链接
        String content = p.getString(ModuleShareDef.Key.CONTENT);
        int length = content.length();
        if (TextUtils.isEmpty(content)) {
            content = title;
        } else if (length > CONTENT_MAX_LENGTH) {
            int end = length - CONTENT_MAX_LENGTH;
            content = length - end > 0 ? content.substring(0, length - end) : title;
        }

        Bitmap imageToShare = (Bitmap) p.getParam("imgThumb");

        // Writes the trimmed title back, so onPrepareShare's web-card title uses the shortened
        // form.
        p.putString(ModuleShareDef.Key.TITLE, title);
        p.setSharePic(imageToShare);
        p.setText(content);

        // The share URL travels as the download URL, which onPrepareShare turns into the web card.
        p.setShareDownloadUrl(shareUrl);
    }

    @Override
    public String getThumbUrl() {
        return parameter.getString(ModuleShareDef.Key.ICON_URL) != null ? parameter.getString(ModuleShareDef.Key.ICON_URL) : null;
    }

    @Override
    public void onPrepareShare(ShareParameter parameter) {
        GenericShareListener genericShareListener = new GenericShareListener(this);

        if (shareAsImage) { //分享截屏
            ShareAction shareAction = new ShareAction(((Activity) context)).setPlatform(SHARE_MEDIA.QQ).setCallback(genericShareListener);
            // If the full image is missing or recycled, the action is sent with no media attached.
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                UMImage image = new UMImage(context, imageBitmap);
                Bitmap thumb = (Bitmap) parameter.getParam("imgThumb");
                if (thumb != null && !thumb.isRecycled()) {
                    UMImage localImage = new UMImage(context, thumb);
                    image.setThumb(localImage);
                }
                shareAction.withMedia(image);
            }
            shareAction.share();
        } else {
            ShareAction shareAction = new ShareAction(((Activity) context)).setPlatform(SHARE_MEDIA.QQ).withText(parameter.getText()).setCallback(genericShareListener);

            String downloadUrl = parameter.getShareDownloadUrl();
            // With no link the share carries only text; with a link the card title prefers the
            // game name over the title.
            if (!TextUtils.isEmpty(downloadUrl)) {
                UMWeb web = new UMWeb(downloadUrl);
                String gameName = parameter.getGameName();
                web.setTitle(TextUtils.isEmpty(gameName) ? parameter.getString(ModuleShareDef.Key.TITLE) : gameName);
                Bitmap thumb = (Bitmap) parameter.getParam("imgThumb");
                if (thumb != null && !thumb.isRecycled()) {
                    UMImage localImage = new UMImage(context, thumb);
                    web.setThumb(localImage);
                }
                web.setDescription(parameter.getText());
                shareAction.withMedia(web);
            }
            shareAction.share();
        }
    }

    @Override
    public boolean shareWithAuth(ShareParameter parameter, ShareAuthCallback callback) {
        NGToast.show(R.string.no_installed_app);
        ActivityStat.reportAddStat("sharefail", "all_all_" + getStatTag(), "1", null);
        return false;
    }

    @Override
    protected void prepareThumbnail() {
        super.prepareThumbnail();
        String imgUrlForFirstChoice = (String) parameter.getParam("imgUrl");
        // The image URL takes priority; base64 is read only when no URL is given.
        if (!TextUtils.isEmpty(imgUrlForFirstChoice)) {
            try {
                File cacheDirectory = StorageUtils.getCacheDirectory(MainApp.getInstance());
                // The cached file is named by the URL's hashCode, so the same URL maps to the same
                // file. A null cache directory skips the download.
                String imgDirectory = (cacheDirectory != null) ? (cacheDirectory.getAbsolutePath() + File.separator + imgUrlForFirstChoice.hashCode()) : null;
                File file = imgDirectory != null ? new File(imgDirectory) : null;
                if (!TextUtils.isEmpty(imgDirectory)
                        && DownloadUtil.download(imgUrlForFirstChoice, file, null)) {
                    imageBitmap = MediaStore.Images.Media.getBitmap(
                            MainApp.getInstance().getContentResolver(), Uri.fromFile(file));
                }
            } catch (Exception ignored) {

            }
        } else {
            String imgBase64ForSecondChoice = (String) parameter.getParam("imgBase64");
            if (!TextUtils.isEmpty(imgBase64ForSecondChoice)) {
                // Keeps the text after the first comma, as in a data URI
                // "data:image/png;base64,<payload>"; without a comma the whole string is decoded.
                String bmp = imgBase64ForSecondChoice.contains(",") ? imgBase64ForSecondChoice.split(",")[1] : imgBase64ForSecondChoice;
                byte[] bytes = Base64.decode(bmp, Base64.NO_WRAP);
                // Not wrapped in a try block: malformed base64 throws from decode, and undecodable
                // bytes leave imageBitmap null.
                imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
    }

}
