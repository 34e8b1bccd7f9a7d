/*
 * Builds, entirely in code, a dark rounded panel that tells the user which features the denied
 * permissions affect, with Cancel and Settings buttons and a "don't show again" checkbox.
 * createDialogView first stores the screen density in a static field that every later size
 * conversion reads. It then assembles a vertical layout holding the message text, a button row and
 * a checkbox row. The message comes from buildMessage, which fills TIP_FORMAT from
 * PermissionConstants.PERMISSION_DESCRIPTIONS. All three controls share one click listener, so the
 * caller tells them apart by the fixed ids declared here.
 */
package cn.brivovia.library.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.game.assistant.R;

/**
 * 权限弹框界面生成器
 */
public class PermissionDialogView {

    /**
     * These ids are set on the controls so the shared click listener can branch on View.getId(). A
     * caller must compare against these constants, not against resource ids.
     */
    static final int CANCEL_BUTTON_ID = 1;
    static final int SETTINGS_BUTTON_ID = 2;
    static final int CHECKBOX_ID = 3;
    /**
     * createDialogView overwrites this cached density on each build and dpToPx reads it, so dpToPx
     * only gives sensible sizes after createDialogView has set it.
     */
    private static float density;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static View createDialogView(Activity activity, View.OnClickListener onClickListener, String[] deniedPermissions) {
        density = activity.getResources().getDisplayMetrics().density;
        LinearLayout linearLayout = new LinearLayout(activity);
        // Sizes pass through dpToPx, which halves a value before scaling it. For example, at
        // density 3.0 the 576 by 330 panel becomes 864 by 495 pixels.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(576), dpToPx(330)));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dpToPx(44), dpToPx(30), dpToPx(44), dpToPx(25));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dpToPx(6));
        gradientDrawable.setStroke(dpToPx(2), Color.parseColor("#33ffffff"));
        gradientDrawable.setColor(Color.parseColor("#cc0a0a0a"));
        linearLayout.setBackground(gradientDrawable);

        TextView textView = new TextView(activity);
        textView.setTextColor(Color.parseColor("#ffffff"));
        // The text size is given in raw pixels, so the dpToPx result is used as is and is not
        // scaled again by the system.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(28));
        textView.setText(buildMessage(deniedPermissions));
        textView.setLineSpacing(1.0f, 1.3f);

        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(0, dpToPx(30), 0, 0);

        Button cancelButton = new Button(activity);
        cancelButton.setId(CANCEL_BUTTON_ID);
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(28));

        GradientDrawable cancelBG = new GradientDrawable();
        cancelBG.setCornerRadius(dpToPx(6));
        cancelBG.setStroke(dpToPx(2), Color.parseColor("#ffffff"));
        cancelBG.setAlpha(51);
        cancelBG.setColor(Color.TRANSPARENT);
        cancelButton.setBackground(cancelBG);

        View buttonSpaceView = new View(activity);

        Button yesButton = new Button(activity);
        yesButton.setId(SETTINGS_BUTTON_ID);
        yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(28));
        yesButton.setText("设置");
        yesButton.setGravity(Gravity.CENTER);
        yesButton.setTextColor(Color.parseColor("#f67b29"));

        GradientDrawable yesBG = new GradientDrawable();
        yesBG.setCornerRadius(dpToPx(6));
        yesBG.setStroke(dpToPx(2), Color.parseColor("#ffffff"));
        yesBG.setAlpha(205);
        yesBG.setColor(Color.WHITE);
        yesButton.setBackground(yesBG);

        LinearLayout checkBoxLayout = new LinearLayout(activity);
        checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);

        CheckBox checkBox = new CheckBox(activity);
        checkBox.setChecked(false);
        checkBox.setId(CHECKBOX_ID);
        checkBox.setTextColor(Color.parseColor("#a4a3a9"));
        checkBox.setText("不再显示");
        checkBox.setPadding(dpToPx(5), 0, 0, 0);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(30));

        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable uncheckBg = activity.getResources().getDrawable(R.drawable.uncheck);
        Drawable checkBg = activity.getResources().getDrawable(R.drawable.checked);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkBg);
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckBg);
        checkBox.setButtonDrawable(stateDrawable);

        // Both buttons get width 0 and weight 1, so they split the row width equally, with a fixed
        // 26-unit spacer view between them.
        LinearLayout.LayoutParams layoutParams = getOrCreateLayoutParams(cancelButton);
        layoutParams.width = 0;
        layoutParams.height = dpToPx(80);
        layoutParams.weight = 1;
        buttonLayout.addView(cancelButton, layoutParams);

        layoutParams = getOrCreateLayoutParams(buttonSpaceView);
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = dpToPx(26);
        buttonLayout.addView(buttonSpaceView, layoutParams);

        layoutParams = getOrCreateLayoutParams(yesButton);
        layoutParams.width = 0;
        layoutParams.height = dpToPx(80);
        layoutParams.weight = 1;
        buttonLayout.addView(yesButton, layoutParams);

        checkBoxLayout.addView(checkBox);

        layoutParams = getOrCreateLayoutParams(textView);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayout.addView(textView, layoutParams);

        layoutParams = getOrCreateLayoutParams(buttonLayout);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayout.addView(buttonLayout, layoutParams);

        layoutParams = getOrCreateLayoutParams(checkBoxLayout);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = dpToPx(20);
        linearLayout.addView(checkBoxLayout, layoutParams);

        cancelButton.setOnClickListener(onClickListener);
        yesButton.setOnClickListener(onClickListener);
        checkBox.setOnClickListener(onClickListener);

        return linearLayout;
    }

    /**
     * Returns the view's existing LinearLayout params for editing in place. If the view has no
     * params, or params of another kind, it attaches new WRAP_CONTENT params instead. Callers
     * change fields on the returned object before calling addView.
     */
    private static LinearLayout.LayoutParams getOrCreateLayoutParams(View view) {
        LinearLayout.LayoutParams layoutParams = null;
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        }
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        }
        return layoutParams;
    }

    /**
     * Joins, in the order given, the first and second halves of each known permission's pair using
     * the Chinese enumeration comma, then fills the two %s slots of TIP_FORMAT. Permissions
     * without an entry are skipped. For example, SEND_SMS then CAMERA gives
     * HINT_TEXT_TWO、HINT_TEXT_THREE as the first argument and the SMS and camera descriptions as
     * the second.
     */
    private static String buildMessage(String[] deniedPermissions) {
        StringBuilder titleDesc = new StringBuilder();
        StringBuilder behaviorDesc = new StringBuilder();

        if (deniedPermissions != null) {
            for (String permission : deniedPermissions) {
                if (PermissionConstants.PERMISSION_DESCRIPTIONS.containsKey(permission)) {
                    Pair pair = PermissionConstants.PERMISSION_DESCRIPTIONS.get(permission);
                    if (titleDesc.length() > 0) {
                        titleDesc.append("、");
                    }
                    if (behaviorDesc.length() > 0) {
                        behaviorDesc.append("、");
                    }
                    titleDesc.append((String) pair.first);
                    behaviorDesc.append((String) pair.second);
                }
            }
        }

        // A null array, or one with no known permission, leaves both builders empty. Only the
        // title falls back to FALLBACK_TEXT; the action slot stays blank.
        if (titleDesc.length() == 0) {
            titleDesc.append(PermissionConstants.FALLBACK_TEXT);
        }
        return String.format(PermissionConstants.TIP_FORMAT, titleDesc.toString(), behaviorDesc.toString());
    }

    /**
     * Converts a size to pixels as value / 2 * density, rounded by adding 0.5 before truncating.
     * For example, 28 gives 28 at density 2.0 and 42 at density 3.0.
     */
    private static int dpToPx(float dpValue) {
        return (int) (dpValue / 2.0f * density + 0.5f);
    }
}
