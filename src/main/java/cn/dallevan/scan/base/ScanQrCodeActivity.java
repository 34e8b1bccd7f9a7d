/*
 * Hosts the camera QR scanner as a plugin activity and reports its outcome to a callback handed
 * over before launch. start stores the callback in a static field and asks ActivityLauncher to
 * open this class with a bridge host. onResume locks orientation and starts the camera, and
 * onPause stops it. A decoded result, a camera error or the close button each triggers one
 * callback method and then finishScan, which clears the static callback and finishes the activity.
 */
package cn.dallevan.scan.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.activity.proxy.BridgeActivity;
import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.scan.qrcode.core.QrCodeView;
import com.google.zxing.Result;

public class ScanQrCodeActivity extends TargetActivity implements View.OnClickListener, QrCodeView.OnErrorListener, QrCodeView.ResultCallback {
    private static final String TAG = "ScanQrCodeActivity";

    private QrCodeView qrCodeView;
    /**
     * Static because the launcher, not start, creates the instance, so the callback reaches it
     * only through this field; a second start before the first scan ends replaces the earlier
     * callback.
     */
    private static ScanQrCodeEngine.OnResultCallback pendingCallback;
    /**
     * The callback is stored before launching, so it stays set even when the launch fails; returns
     * the launcher's result, or false if launching threw.
     */
    public static boolean start(ScanQrCodeEngine.OnResultCallback callback) {
        pendingCallback = callback;
        return startProxyActivity(AppContextHelper.appContext().getPackageName(), ScanQrCodeActivity.class.getName());
    }

    private static boolean startProxyActivity(String pkgName, String clsName) {
        return startProxyActivityWithFlags(pkgName, clsName, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Puts BridgeActivity's name under "className" in the extras and asks ActivityLauncher to
     * start clsName from pkgName; any Throwable goes to Check.d and becomes a false result.
     */
    private static boolean startProxyActivityWithFlags(String pkgName, String clsName, int flags) {
        boolean ret = true;
        try {
            Bundle extras = new Bundle();
            extras.putString("className", BridgeActivity.class.getName());
            ret = ActivityLauncher.startPluginActivity(pkgName, clsName, extras);
        } catch (Throwable e) {
            Check.d(e);
            ret = false;
        }
        return ret;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d(TAG, "onCreate AccountMainActivity.onCreate");

        Activity activity = getActivity();
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RHelper.getLayout("qrcode_scan"));

        // The scanner view is built in code and placed inside qrcodeViewContainer, so the
        // qrcode_scan layout must provide that id and the close id used below.
        qrCodeView = new QrCodeView(this, null);
        qrCodeView.setResultCallback(this);
        qrCodeView.setOnErrorListener(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Square frame at 70% of the shorter side: on a 1080 by 1920 screen the frame is 756 by
        // 756 pixels.
        int size = (int)(Math.min(width, height) * 0.7f);
        qrCodeView.setScanFrameSize(size, size);
        // The hint is chosen once, from network state at creation, and is not refreshed while
        // scanning.
        if(!NetworkUtil.isNetworkAvailable()) {
            qrCodeView.setText(getActivity().getString(RHelper.getString("qrcode_neterror")));
        } else {
            qrCodeView.setText(getActivity().getString(RHelper.getString("qrcode_desc")));
        }
        ViewGroup container = (ViewGroup) findViewById(RHelper.getId("qrcodeViewContainer"));
        container.addView(qrCodeView);

        ImageView close = (ImageView) findViewById(RHelper.getId("close"));
        close.setImageResource(RHelper.getDrawable("close_icon"));
        close.setOnClickListener(this);

        LogHelper.stat(BizStat.QRCODE_SHOW_LOGIN).success().commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrCodeView != null) {
            qrCodeView.stopCamera();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(qrCodeView != null) {
            qrCodeView.destroy();
            // Dropping the reference makes any later onPause or onResume skip the released view.
            qrCodeView = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Lock the screen to the orientation the app is currently in
        boolean landscape = AppContextHelper.appContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(qrCodeView != null) {
            // Scan mode follows the locked orientation, 0 for landscape and 1 for portrait; the
            // camera runs only between onResume and onPause.
            qrCodeView.setScanMode(landscape ? 0 : 1);
            qrCodeView.startCamera();
        }
    }

    @Override
    public void onResultCallback(Result result) {
        // A null result finishes without calling any callback method, so the caller hears no
        // result, error or cancel.
        if(result != null) {
            String data = result.getText();
            if (pendingCallback != null) {
                pendingCallback.onScanResult(data);
            }
        }
        finishScan();
    }

    @Override
    public void onCameraError(Exception e) {
        if (pendingCallback != null) {
            pendingCallback.onScanError(e);
        }
        finishScan();
    }

    public void finishScan(){
        // Clearing the static callback keeps later events from reaching a caller whose scan has
        // ended.
        pendingCallback = null;
        this.finish();
    }
    @Override
    public void onClick(View v) {
        if (RHelper.getId("close") == v.getId()) {
            LogHelper.stat(BizStat.QRCODE_CLICK_CLOSE_LOGIN).success().commit();
            if (pendingCallback != null) {
                pendingCallback.onScanCancel();
            }
            finishScan();
        }
    }
}
