/*
 * Shares text and an optional image to Sina Weibo through the Umeng share SDK. The constructor
 * registers the app key pair, preferring the values held in ShareConfig and otherwise parsing
 * AppInfo's Sina parameter. prepareThumbnail loads and scales imageBitmap, and doShare fits the
 * combined text into 140 characters and stores it in the ShareParameter. onPrepareShare then
 * forces portrait orientation and launches the ShareAction with that text and image. isAvailable
 * reports false regardless of installation, while the share and authorization checks look for the
 * Weibo package.
 */
package com.alibaba.game.assistant.share.platform;

import android.app.Activity;
import android.content.pm.ActivityInfo;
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
import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.ShareConfig;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareAuthCallback;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.alibaba.game.assistant.share.core.ShareUtil;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class SinaWeiboPlatform extends AbstractPlatform {

    private static final NGLog LOGGER = NGLog.getLogger(SinaWeiboPlatform.class.getName());
    /**
     * Character limit for the combined text built by doShare.
     */
    private static final int MAX_TEXT_LENGTH = 140;

    private Bitmap imageBitmap;
    private String platformName = "SinaPlatform";
    public boolean enabled = false;

    /**
     * Byte cap handed to scaleBitmap together with bounds of 1000 by 1000: 5 * 1024 * 1024 =
     * 5,242,880 bytes.
     */
    private static final int MAX_IMAGE_BYTES = 5 * 1024 * 1024;

    public SinaWeiboPlatform(Activity activity, ShareParameter parameter) {
        super(activity, parameter);
        // ShareConfig values are used only when both key and secret are non-empty.
        // SinaShareListener clears them on error, which sends later constructions to the AppInfo
        // parameter; that parameter is split as "key:secret", with an empty secret when there is
        // no colon.
        if (!TextUtils.isEmpty(ShareConfig.sinaAppKey) && !TextUtils.isEmpty(ShareConfig.sinaAppSecret)) {
            PlatformConfig.setSinaWeibo(ShareConfig.sinaAppKey, ShareConfig.sinaAppSecret, "https://api.weibo.com/oauth2/default.html");
        } else {
            String[] split = AppInfo.getSinaShareParam().split(":");
            if (split.length == 1) {
                PlatformConfig.setSinaWeibo(split[0], "", "https://api.weibo.com/oauth2/default.html");
            } else {
                PlatformConfig.setSinaWeibo(split[0], split[1], "https://api.weibo.com/oauth2/default.html");
            }
        }
    }

    @Override
    public void doAuth(ShareParameter parameter, ShareAuthCallback callback) {

    }

    @Override
    public boolean canShareDirectly() {
        return canAuthorize();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean canAuthorize() {
        return PackageUtils.isPackageInstalled(getContext(), "com.sina.weibo");
    }

    @Override
    protected boolean needsTitle() {
        return false;
    }

    @Override
    public void doShare(ShareParameter parameter) {
        String title = parameter.getString("title");
        String content = parameter.getString("content");
        String shareUrl = parameter.getString("shareUrl");
        String triangleText = parameter.getString("adWord");
        String triangleUrl = parameter.getString("adUrl");
        Bitmap shareImage = (Bitmap) parameter.getParam("imgThumb");
        // The thumbnail param is scaled with the same limits as imageBitmap and then stored as the
        // share picture.
        shareImage = scaleBitmap(shareImage, MAX_IMAGE_BYTES, 1000, 1000);
        // The text joins title, content, share URL, ad word and ad URL through appendItem. It is
        // rebuilt after each trim so that its length reflects the shortened parts.
        StringBuilder sb = new StringBuilder();
        appendItem(sb, title);
        appendItem(sb, content);
        appendItem(sb, shareUrl);
        appendItem(sb, triangleText);
        appendItem(sb, triangleUrl);
        // Trimming removes the overflow from the end of the content first, then from the end of
        // the title. E.g. with a 170-character text and 50-character content, 30 characters are
        // cut and the content keeps 20. If the content has only 20 characters, all 20 go and the
        // rest of the excess is taken from the title. The URL and ad fields are not cut, so the
        // text can stay above 140 when they alone exceed it.
        if (sb.length() > MAX_TEXT_LENGTH) {
            int needReduce = sb.length() - MAX_TEXT_LENGTH;
            needReduce = Math.min(content.length(), needReduce);
            content = content.substring(0, content.length() - needReduce);
            sb = new StringBuilder();
            appendItem(sb, title);
            appendItem(sb, content);
            appendItem(sb, shareUrl);
            appendItem(sb, triangleText);
            appendItem(sb, triangleUrl);
            if (sb.length() > MAX_TEXT_LENGTH) {
                needReduce = sb.length() - MAX_TEXT_LENGTH;
                if (title != null) {
                    needReduce = Math.min(title.length(), needReduce);
                    title = title.substring(0, title.length() - needReduce);
                }
                sb = new StringBuilder();
                appendItem(sb, title);
                appendItem(sb, content);
                appendItem(sb, shareUrl);
                appendItem(sb, triangleText);
                appendItem(sb, triangleUrl);
            }
        }

        parameter.setSharePic(shareImage);
        parameter.setText(sb.toString());
    }

    @Override
    public String getPlatformId() {
        // Builds a Weibo OAuth authorize URL. client_id is the app id that ShareUtil resolves for
        // "sina" from the configured key, and every other field is fixed apart from the app's own
        // package name.
        String appId = ShareUtil.resolveAppId("sina", ShareConfig.sinaAppKey);
        ShareParameter param = new ShareParameter();
        param.putString("client_id", appId);
        param.putString("redirect_uri", "https://api.weibo.com/oauth2/default.html");
        param.putString("scope", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        param.putString("response_type", "code");
        param.putString("display", "mobile");
        param.putString("packagename", getContext().getPackageName());
        return "https://open.weibo.cn/oauth2/authorize?" + param.toQueryString();
    }

    @Override
    public boolean shareWithAuth(ShareParameter parameter, ShareAuthCallback<ShareParameter> callback) {
        // needLogin holds whether Weibo is installed. If it is, prepareAuth takes over and true is
        // returned; otherwise a failure with flag "1" is reported and false is returned.
        boolean needLogin = canAuthorize();
        if (needLogin) {
            prepareAuth(parameter, callback);
            return true;
        }
        ActivityStat.reportAddStat("sharefail", "all_all_" + getStatTag(), "1", null);
        NGToast.showTextRes(R.string.no_installed_app);
        return false;
    }

    @Override
    public void onPrepareShare(ShareParameter parameter) {
        // Without the Weibo app the share is dropped, with only a toast shown.
        if (canAuthorize()) {
            resolveShareUrls(parameter);
        } else {
            NGToast.showTextRes(R.string.no_installed_app);
        }
    }

    @Override
    protected void prepareThumbnail() {
        super.prepareThumbnail();
        // A URL download takes precedence over Base64 data. The download is cached in the app
        // cache directory under the URL's hash code, and any exception along the way is swallowed.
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
                byte[] bytes = Base64.decode(imgBase64, Base64.NO_WRAP);
                imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                // With neither a URL nor Base64 data the method returns before scaling, leaving
                // imageBitmap unchanged.
                return;
            }
        }

        // Both loading paths end here and are scaled to the 5 MB and 1000 by 1000 limits; after a
        // failed download imageBitmap can still be null at this point.
        imageBitmap = scaleBitmap(imageBitmap, MAX_IMAGE_BYTES, 1000, 1000);
    }


    /**
     * Performs the share. It creates a listener bound to this platform and switches MainActivity
     * to portrait if it is not already. It then sends the text stored by doShare, adding
     * imageBitmap only when it is present and not recycled.
     */
    private void resolveShareUrls(ShareParameter parameter) {
        SinaShareListener umShareListener = new SinaShareListener(this);

        int change = MainActivity.getInstance().getRequestedOrientation();
        if (change != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ShareAction shareAction = new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.SINA)
                .withText(parameter.getText())
                .setCallback(umShareListener);
        if (null != imageBitmap && !imageBitmap.isRecycled()) {
            UMImage sharePic = new UMImage(context, imageBitmap);
            shareAction.withMedia(sharePic);
        }
        shareAction.share();
    }


    @Override
    public String getThumbUrl() {
        // Returns the "iconUrl" string, or null when it is absent.
        return parameter.getString("iconUrl") != null ? parameter.getString("iconUrl") : null;
    }


}
