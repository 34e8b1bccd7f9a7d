/*
 * Base class for one share target: it holds the context and ShareParameter, runs the share flow
 * and turns results into listener callbacks, stat reports and framework notifications. The
 * constructor registers the instance for the three share result notifications. share2 checks the
 * network and then either shows a wait dialog and queues ShareDoTask on a worker thread, or goes
 * through the subclass's shareWithAuth. prepareShare fills defaults, loads a thumbnail, resolves
 * cached URLs and finally calls the subclass doShare. Results arrive through onNotify or
 * onShareResult; onNotify and a failed share2 both unregister the three notifications.
 */
package com.alibaba.game.assistant.share.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.brivovia.library.util.APNUtil;
import cn.brivovia.library.util.DownloadUtil;
import cn.brivovia.library.util.StorageUtils;
import cn.brivovia.uikit.dialog.WaitDialog;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.listner.IShareResultListner;
import com.alibaba.game.assistant.share.listner.ShareResultAdapter;
import com.selberix.framework.basic.Framework;
import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPlatform implements INotify {

    private static final NGLog logger = NGLog.getLogger(AbstractPlatform.class.getName());
    protected final static String LIST_SEPARATOR = " ,";//当使用空格与逗号拼接时
    public boolean sharing = false;
    /**
     * 分享状态枚举常量
     */
    public enum ShareState {
        UNINIT,//尚未初始化
        INIT,//分享初始化
        SENDING,//分享正在发送数据和接收数据
        COMPELETE,//分享完成
        CANCEL// 取消
    }

    public Context context;
    public ShareParameter parameter;
    private static final int TIMEOUT_MS = 30000;
    private WaitDialog waitDialog = null;
    private Object lock = new Object();
    //下载中的图片url
    private String pendingUrl = null;
    /**
     * Last bitmap decoded by loadThumbnail; because it stays on the instance, a later call whose
     * download fails still puts the earlier bitmap back under IMG_THUMB.
     */
    private Bitmap thumbnail;
    //主要用于统计
    protected String statTag;

    public void setResultListener(IShareResultListner resultListener) {
        // A null listener is ignored, so this setter never replaces the listener with null, and
        // the ShareResultAdapter default stays until a real one is given.
        if (resultListener != null) {
            this.resultListener = resultListener;
        }
    }

    public IShareResultListner resultListener = new ShareResultAdapter();

    public AbstractPlatform(Context context, ShareParameter parameter) {
        this.context = context;
        this.parameter = parameter;

        // Registration happens at construction, so each instance listens for results before any
        // share starts; share2's failure branch and onNotify undo it.
        Framework.getInstance().getEnvironment().registerNotification(ShareParameter.Notification.SHARE_SUCCESS, this);
        Framework.getInstance().getEnvironment().registerNotification(ShareParameter.Notification.SHARE_CANCEL, this);
        Framework.getInstance().getEnvironment().registerNotification(ShareParameter.Notification.SHARE_FAIL, this);
    }

    /**
     * Consulted by fillDefaults: true makes an empty title fall back to the default title string
     * resource.
     */
    protected abstract boolean needsTitle();

    /**
     * @param authCallback 授权回调
     */
    public boolean share2(ShareAuthCallback<ShareParameter> authCallback) {
        // True when a share was started, either directly or through the auth path; on false it
        // reports ShareFail and unregisters all three result notifications, so this instance stops
        // receiving them.
        boolean success;
        //检查网络
        if (!checkNetwork()) {
            success = false;
        }
        //检查是否具备分享行为的前置条件 如授权、sso
        else if (canShareDirectly()) {
            // State moves to INIT and the wait dialog is shown before the task is queued, so the
            // dialog is already visible while the background work runs.
            setState(ShareState.INIT);
            showWaitDialog();
            ThreadManager.executeWithTrace(new ShareDoTask(this, NGRunnableEnum.OTHER, NGRunnablePriority.HIGHER));
            // true here only means the task was queued; the share outcome arrives later through
            // the notify methods.
            success = true;
        } else {
            // Auth path: the result is whatever the subclass returns, and false falls through to
            // the failure reporting below.
            success = shareWithAuth(parameter, authCallback);
        }
        if (success) {
            ActivityStat.reportShareType(getStatTag(), "ShareStart", null);
        } else {
            Map<String, String> ext = new HashMap<String, String>(2);
            ext.put("errorMsg", "doShare-参数或环境错误");
            ActivityStat.reportShareType(getStatTag(), "ShareFail", ext);
            Framework.getInstance().getEnvironment().unregisterNotification(ShareParameter.Notification.SHARE_SUCCESS, this);
            Framework.getInstance().getEnvironment().unregisterNotification(ShareParameter.Notification.SHARE_CANCEL, this);
            Framework.getInstance().getEnvironment().unregisterNotification(ShareParameter.Notification.SHARE_FAIL, this);
        }
        return success;
    }

    /**
     * 设置为状态为SENDING 但是延迟
     */
    final void setStateSending() {
        ThreadManager.postDelayed(2000,
                new ShareSendingTask(this, "AbstractPlatform[setStateSending]", NGRunnableEnum.UI));
    }

    protected abstract boolean shareWithAuth(ShareParameter param, ShareAuthCallback<ShareParameter> authCallback);

    /**
     * Decides share2's branch: true skips authorization and queues ShareDoTask; false routes
     * through shareWithAuth.
     */
    public abstract boolean canShareDirectly();

    /**
     * 非UI线程执行，注意更新UI需要切换线程
     */
    public abstract void doShare(ShareParameter param);

    public abstract boolean canAuthorize();

    /**
     * 检查授权
     *
     * @param param    Share Parameter
     * @param callback ShareAuthCallback
     */
    public void prepareAuth(ShareParameter param, ShareAuthCallback<ShareParameter> callback) {
    }

    /**
     * 授权后回调
     */
    public void onAuthResult(ShareParameter parameter, ShareAuthCallback<ShareParameter> callback) {
    }

    public abstract void doAuth(ShareParameter param, ShareAuthCallback callback);


    public boolean isAvailable() {
        return true;
    }


    public boolean checkNetwork() {
        // Shows a toast when the network is unavailable, so share2's callers get user feedback
        // without extra handling; any state other than UNAVAILABLE counts as online.
        boolean netAvailable;
        if (APNUtil.getNetworkState(context) == APNUtil.NetworkState.UNAVAILABLE) {
            NGToast.showTextRes(R.string.network_unavailable);
            netAvailable = false;
        } else {
            netAvailable = true;
        }
        return netAvailable;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获取与状态匹配的平台ID
     */
    public String getPlatformId() {
        return null;
    }

    public boolean isSupported(String platformId) {
        return true;
    }

    public void prepareParameter(ShareParameter parameter) {

    }

    /**
     * Order matters: defaults go in first, so resolveShareUrls sees a non-empty SHARE_URL, and
     * doShare runs only after the thumbnail and URLs are in the parameter. The thumbnail download
     * runs inline here, in line with doShare's non-UI-thread note.
     */
    public void prepareShare() {
        fillDefaults(parameter);
        prepareThumbnail();
        resolveShareUrls(parameter);
        doShare(parameter);
    }

    /**
     * 用缓存中的链接替换分享链接和广告链接
     *
     * @param parameter 分享参数
     */
    private void resolveShareUrls(ShareParameter parameter) {
        //分享链接
        String urlKey = parameter.getString(ShareParameter.SHARE_URL);
        String adUrlKey = parameter.getString(ShareParameter.AD_URL);
        String sUrl = null;
        String adUrl = null;
        try {
            // The current URL strings double as keys into extras, and a value stored there
            // replaces them. A non-String extra throws ClassCastException, which is logged; if the
            // first cast fails, neither value is set.
            sUrl = (String) parameter.getExtra(urlKey);
            adUrl = (String) parameter.getExtra(adUrlKey);
        } catch (ClassCastException ex) {
            logger.warn(ex);
        }
        // With no cached entry the URL itself is used and written back as its own extra. Example:
        // SHARE_URL "u1" with extras {"u1":"u2"} becomes "u2"; with no entry it stays "u1" and
        // extras gains "u1"->"u1".
        if (TextUtils.isEmpty(sUrl) && !TextUtils.isEmpty(urlKey)) {
            logger.debug("Share#share url cache is empty");
            sUrl = urlKey;
        }
        if (!TextUtils.isEmpty(sUrl)) {
            parameter.putString(ShareParameter.SHARE_URL, sUrl);
            parameter.putExtra(urlKey, sUrl);
        }

        // AD_URL follows the same rule; when AD_URL is empty or absent, nothing is written for it.
        if (TextUtils.isEmpty(adUrl) && !TextUtils.isEmpty(adUrlKey)) {
            adUrl = adUrlKey;
        }
        if (!TextUtils.isEmpty(adUrl)) {
            parameter.putString(ShareParameter.AD_URL, adUrl);
            parameter.putExtra(adUrlKey, adUrl);
        }
    }


    protected abstract void onPrepareShare(ShareParameter parameter);


    /**
     * An empty or null result makes loadThumbnail skip all work, so IMG_THUMB is not set.
     */
    public abstract String getThumbUrl();

    /**
     * Downloads the thumb URL into the app cache directory under a file named by the URL's
     * hashCode, so one URL always maps to one path, and two URLs with equal hash codes share a
     * file. It then decodes that file through MediaStore.
     */
    private void loadThumbnail() {
        String thumUrl = getThumbUrl();
        if (!TextUtils.isEmpty(thumUrl)) {
            try {
                File cacheDir = StorageUtils.getCacheDirectory(MainApp.getInstance());
                String thumbPath = null;
                if(cacheDir != null){
                    thumbPath = cacheDir.getAbsolutePath() + File.separator + thumUrl.hashCode();
                }
                File thumbFile = null;
                if (thumbPath != null) {
                    thumbFile = new File(thumbPath);
                }
                // No cache directory means no path, so the download is skipped; any exception from
                // download or decode is logged by the catch below.
                if (!TextUtils.isEmpty(thumbPath) && DownloadUtil.download(thumUrl, thumbFile, null)) {
                    this.thumbnail = android.provider.MediaStore.Images.Media.getBitmap(
                            MainApp.getInstance().getContentResolver(), Uri.fromFile(thumbFile));
                }
            } catch (Exception e) {
                logger.error(e);
            }
            // A recycled bitmap is left out, so IMG_THUMB only ever receives a live bitmap.
            if (this.thumbnail != null && !this.thumbnail.isRecycled()) {
                parameter.putObject(ShareParameter.IMG_THUMB, this.thumbnail);
            }
        }
    }

    protected void prepareThumbnail() {
        loadThumbnail();
    }


    protected void showWaitDialog() {
        // Only an Activity context can host the dialog; for any other context nothing is shown.
        // The dialog is created once and reused, and each show re-attaches a DismissCancelListener
        // bound to this platform.
        if (context instanceof Activity) {
            if (waitDialog == null) {
                waitDialog = new WaitDialog((Activity) context);
            }
            waitDialog.setOnDismissListener(new DismissCancelListener(this));
            waitDialog.setMessage(context.getString(R.string.share_wait_message));
            waitDialog.showDialog();
        }
    }

    protected void dismissWaitDialog() {
        if (waitDialog != null) {
            // The listener is cleared before dismissing, so a dismiss from code does not go
            // through DismissCancelListener.
            waitDialog.setOnDismissListener(null);
            waitDialog.dismissDialog();
        }
    }


    public String getStatTag() {
        return statTag;
    }

    /**
     * 用于和stat的对齐
     *
     * @param statTag 统计标识
     */
    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    /**
     * 补充分享item
     */
    protected static final void appendItem(StringBuilder builder, String sub) {
        // Empty items are skipped, and the separator goes only between items: appending "a", then
        // "", then "b" to an empty builder gives "a ,b".
        if (!TextUtils.isEmpty(sub)) {
            builder.append((builder.length() > 0 ? (LIST_SEPARATOR) : "") + sub);
        }
    }


    /**
     * Order is listener, then state COMPELETE, then stat, then a framework ng_share_success
     * broadcast; notifyCancel does the same with ng_share_cancel, while notifyFail sends no
     * broadcast.
     */
    public void notifySuccess() {
        resultListener.onShareSuccess();
        state = ShareState.COMPELETE;
        ActivityStat.reportShareType(getStatTag(), "ShareSuccess", null);
        Framework.getInstance().getEnvironment().sendNotification(new Notification("ng_share_success", null));
    }

    public void notifyFail() {
        resultListener.onShareFail();
        state = ShareState.COMPELETE;
        Map<String, String> ext = new HashMap<String, String>(2);
        ext.put("errorMsg", "onShareFailed-回调错误");
        ActivityStat.reportShareType(getStatTag(), "ShareFail", ext);

    }

    public void notifyCancel() {
        resultListener.onShareCancel();
        state = ShareState.COMPELETE;
        ActivityStat.reportShareType(getStatTag(), "ShareCancel", null);
        Framework.getInstance().getEnvironment().sendNotification(new Notification("ng_share_cancel", null));
    }

    /**
     * 放缩bitmap
     */
    public Bitmap scaleBitmap(Bitmap src, int cropTo, int defaultWidth,
                              int defaultHeight) {
        // Resizes only when the byte size exceeds cropTo and the dimensions differ from the
        // defaults; otherwise src itself comes back. The ratio keeps the aspect and brings the
        // pixel area to defaultWidth*defaultHeight, so it can enlarge as well as shrink. Example:
        // 400x200 with defaults 100x100 gives sqrt(10000/80000)≈0.354, so 141x70.
        Bitmap bitmap = src;
        if (bitmap == null) {
            return null;
        } else {
            int byteSize = ShareUtil.getBitmapByteSize(bitmap);
            if (byteSize > cropTo) {
                if (!bitmap.isRecycled()) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    if (bitmapWidth != defaultWidth
                            || bitmapHeight != defaultHeight) {
                        float scaleRatio = (float) Math.sqrt((defaultWidth
                                * defaultHeight * 1.0f)
                                / (bitmapWidth * bitmapHeight));
                        bitmapWidth = (int) (bitmapWidth * scaleRatio);
                        bitmapHeight = (int) (bitmapHeight * scaleRatio);
                        // bitmap for recycle, need protected.
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth,
                                bitmapHeight, false);
                    }
                }
            }
            return bitmap;
        }
    }


    protected String getImagePath(ShareParameter parameter) {
        String imgUrl = parameter.getImageLocalPath();
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("file://")) {
            imgUrl = imgUrl.substring("file://".length());
        }
        return imgUrl;
    }

    /**
     * The title default applies only when needsTitle is true; content and share URL always get
     * string-resource defaults when empty. IMG_URL is copied to the local image path only if no
     * path is set, so an explicit path wins. A null parameter is ignored.
     */
    protected void fillDefaults(ShareParameter parameter) {
        if (parameter != null) {
            String title = parameter.getString(ShareParameter.TITLE);
            if (needsTitle() && TextUtils.isEmpty(title)) {
                title = context.getString(R.string.share_title_default);
            }
            String content = parameter.getString(ShareParameter.CONTENT);
            if ((TextUtils.isEmpty(content))) {
                content = context.getString(R.string.share_content_default);
            }
            String url = parameter.getString(ShareParameter.SHARE_URL);
            if (TextUtils.isEmpty(url)) {
                url = context.getString(R.string.share_url_default);
            }
            String imgUrl = parameter.getString(ShareParameter.IMG_URL);
            if (TextUtils.isEmpty(parameter.getImageLocalPath())
                    && !TextUtils.isEmpty(imgUrl)) {
                parameter.setImageLocalPath(imgUrl);
            }
            parameter.putString(ShareParameter.TITLE, title);
            parameter.putString(ShareParameter.CONTENT, content);
            parameter.putString(ShareParameter.SHARE_URL, url);
        }
    }

    /**
     * Package-private and starts at UNINIT; share2 sets INIT, and each notify method sets
     * COMPELETE.
     */
    ShareState state = ShareState.UNINIT;

    public void setState(ShareState state) {
        this.state = state;
    }

    public ShareState getState() {
        return state;
    }


    public void reset() {

    }


    public void onShareResult(String result, Bundle bundle) {
        // Flags are read cancel first, then success; a bundle with neither set counts as failure,
        // and a null bundle triggers no callback. Unlike onNotify, this does not unregister the
        // notifications.
        if (bundle != null) {
            boolean isCancel = bundle.getBoolean("bundle_param_is_cancel");
            if (isCancel) {
                notifyCancel();
            } else {
                if (bundle.getBoolean("bundle_param_is_success")) {
                    notifySuccess();
                } else {
                    notifyFail();
                }
            }
        }
    }

    @Override
    public void onNotify(Notification notification) {
        // Any name other than cancel or success is treated as failure, including SHARE_FAIL; after
        // one result all three registrations are dropped.
        if (ShareParameter.Notification.SHARE_CANCEL.equals(notification.name)) {
            notifyCancel();
        } else if (ShareParameter.Notification.SHARE_SUCCESS.equals(notification.name)) {
            notifySuccess();
        } else {
            notifyFail();
        }
        Framework.getInstance().getEnvironment().unregisterNotification(ShareParameter.Notification.SHARE_SUCCESS, this);
        Framework.getInstance().getEnvironment().unregisterNotification(ShareParameter.Notification.SHARE_CANCEL, this);
        Framework.getInstance().getEnvironment().unregisterNotification(ShareParameter.Notification.SHARE_FAIL, this);
    }
}
