package cn.brivovia.library.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import cn.brivovia.uikit.browser.BrowserTest;

import com.alibaba.game.assistant.AppStartTest;
import com.alibaba.game.assistant.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Runtime permissions: the system prompt, the answer through MainActivity, the app's dialog and the settings jump. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void refusedPermissionReachesTheCallbackAsRefusedThenTheDialogLeadsToSettings() {
        MainActivity main = AppStartTest.startMain();
        final List<String> answers = new ArrayList<>();
        PermissionUtils.requestPermissions(main, 7, new PermissionUtils.PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                answers.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                answers.add("refused");
            }
        }, CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        BrowserTest.idle(0);
        assertEquals("[refused]", answers.toString());

        // asked again after a refusal with no rationale to show: the app's own dialog, whose "allow" opens the app's settings
        Map<String, Object> args = new HashMap<>();
        args.put(PermissionConstants.OPEN_DIALOG_KEY, true);
        PermissionUtils.requestPermissions(main, CAMERA, new Answers(), args);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(2).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // "cancel" on that dialog still answers the caller: refused
        final List<String> afterCancel = new ArrayList<>();
        PermissionUtils.requestPermissions(main, CAMERA, new Answers() {
            @Override
            public void finished(Bundle result) {
                afterCancel.add("finished " + result.getBoolean(Manifest.permission.CAMERA, true));
            }
        }, args);
        ShadowDialog.getLatestDialog().findViewById(1).performClick();
        BrowserTest.idle(0);
        assertEquals("[finished false]", afterCancel.toString());

        // goToSetting skips the system prompt
        args.put(PermissionConstants.GO_TO_SETTING_KEY, true);
        PermissionUtils.requestPermissions(main, CAMERA, new Answers(), args);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    static class Answers implements PermissionResultCallbackBridge {
        @Override
        public void finished(Bundle result) {
        }

        @Override
        public void onDenied(String permission) {
        }

        @Override
        public void onGranted(String permission) {
        }
    }
}
