package cn.dallevan.ftimpl.operation;

import android.app.Activity;

import cn.dallevan.base.config.ConfigObj;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.FTGameSdkImpl;
import cn.dallevan.ftimpl.operation.activity.WebviewActivity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 打开运营页面 (客服、调研、商城、邮箱或任意地址)：在 WebviewActivity 中显示，
 * 页面打开 (状态 1) 与关闭 (状态 2) 时经 FTGameSdkImpl.notifyPageStateChanged 通知。
 * 各页面地址来自应用配置 "operationPages"，没有地址时 showPage 抛出异常。
 */
public class OperationLauncher {

    private static final String TAG = "OperationLauncher";
    public static final int PAGE_STATE_OPENED = 1;
    public static final int PAGE_STATE_CLOSED = 2;

    @ConfigObj("operationPages")
    static class PageUrls {
        @Expose
        @SerializedName("customer")
        String customer;
        @Expose
        @SerializedName("userSurvey")
        String userSurvey;
        @Expose
        @SerializedName("mall")
        String mall;
        @Expose
        @SerializedName("mail")
        String mail;
    }

    private static PageUrls urls() {
        return SystemConfig.getInstance().getByAnnotation(PageUrls.class);
    }

    public static void openCustomerService(Activity activity, SDKParams params) {
        openWebView(activity, urls().customer, "customer");
    }

    public static void openUserSurvey(Activity activity, SDKParams params) {
        openWebView(activity, urls().userSurvey, "user_survey");
    }

    public static void openMall(Activity activity, SDKParams params) {
        openWebView(activity, urls().mall, "mall");
    }

    public static void openMail(Activity activity, SDKParams params) {
        openWebView(activity, urls().mail, "mail");
    }

    public static void openWebView(Activity activity, String url, String page) {
        LogHelper.d(TAG, "open page " + page + ": " + url);
        WebviewActivity.showPage(url, null, new PageListener(page));
        FTGameSdkImpl.notifyPageStateChanged(page, PAGE_STATE_OPENED);
    }

    private static class PageListener implements WebviewActivity.WebPageListener {
        private final String page;

        PageListener(String page) {
            this.page = page;
        }

        @Override
        public void onStartLoadUrl() {
        }

        @Override
        public void onPageLoadSuccess() {
        }

        @Override
        public void onError(int code, String msg) {
            LogHelper.w(TAG, page + " load error " + code + ": " + msg);
        }

        @Override
        public void onClickClose() {
        }

        @Override
        public void onPageGoBack() {
        }

        @Override
        public void onPageGoForward() {
        }

        @Override
        public void onPageReload() {
        }

        @Override
        public void onPageDestroyed() {
            FTGameSdkImpl.notifyPageStateChanged(page, PAGE_STATE_CLOSED);
        }
    }
}
