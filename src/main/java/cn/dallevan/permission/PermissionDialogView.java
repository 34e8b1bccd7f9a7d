/*
 * Builds the permission-denied dialog content in code: a rounded dark panel with a message naming
 * the missing permissions, a row holding cancel and settings buttons, and a checkbox. One click
 * listener is attached to all three controls, and the caller tells them apart by the ids declared
 * here. buildMessage uses PermissionConstants.PERMISSION_LABELS to turn permission strings into
 * the two label lists shown in the message.
 */
package cn.dallevan.permission;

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

import cn.dallevan.R;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.ui.layout.ViewChainFactory;

public class PermissionDialogView {
  /**
   * Fixed ids given to the three controls through setId, so the shared listener can branch on
   * View.getId().
   */
  static final int BUTTON_CANCEL_ID = 1;
  static final int BUTTON_SETTING_ID = 2;
  static final int CHECKBOX_ID = 3;

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static View createView(Activity activity, View.OnClickListener clickListener, String[] permissions) {
    LinearLayout container = new LinearLayout(activity);
    // The panel has a fixed 576 x 330 dp size, converted to pixels by PermissionManager.dpToPx,
    // whatever the message length.
    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(PermissionManager.dpToPx(576f), PermissionManager.dpToPx(330f));
    container.setLayoutParams(containerParams);
    container.setOrientation(LinearLayout.VERTICAL);
    container.setPadding(PermissionManager.dpToPx(44f),
        PermissionManager.dpToPx(30f),
        PermissionManager.dpToPx(44f),
        PermissionManager.dpToPx(25f));

    GradientDrawable backgroundDrawable = new GradientDrawable();
    backgroundDrawable.setCornerRadius(PermissionManager.dpToPx(6f));
    backgroundDrawable.setStroke(PermissionManager.dpToPx(2f), Color.parseColor("#33ffffff"));
    backgroundDrawable.setColor(Color.parseColor("#cc0a0a0a"));
    container.setBackground(backgroundDrawable);

    TextView contentText = new TextView(activity);
    contentText.setTextColor(Color.parseColor("#ffffff"));
    // Text sizes use COMPLEX_UNIT_PX because dpToPx has already scaled the value. Passing it as sp
    // would scale it a second time.
    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionManager.dpToPx(28f));
    contentText.setText(buildMessage(permissions));
    contentText.setLineSpacing(1f, 1.3f);

    LinearLayout buttonRoot = new LinearLayout(activity);
    buttonRoot.setOrientation(LinearLayout.HORIZONTAL);
    buttonRoot.setPadding(0, PermissionManager.dpToPx(30f), 0, 0);

    Button cancelButton = new Button(activity);
    cancelButton.setId(BUTTON_CANCEL_ID);
    cancelButton.setText("取消");
    cancelButton.setGravity(Gravity.CENTER);
    cancelButton.setTextColor(Color.WHITE);
    cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionManager.dpToPx(28f));
    GradientDrawable cancelBackgroundDrawable = new GradientDrawable();
    cancelBackgroundDrawable.setCornerRadius(PermissionManager.dpToPx(6f));
    cancelBackgroundDrawable.setStroke(PermissionManager.dpToPx(2f), Color.parseColor("#ffffff"));
    // setAlpha takes 0 to 255, so 51 makes the cancel outline about 20% opaque, while 205 makes
    // the settings background about 80%.
    cancelBackgroundDrawable.setAlpha(51);
    cancelBackgroundDrawable.setColor(Color.TRANSPARENT);
    cancelButton.setBackground(cancelBackgroundDrawable);

    View spaceView = new View(activity);
    Button settingButton = new Button(activity);
    settingButton.setId(BUTTON_SETTING_ID);
    settingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionManager.dpToPx(28f));
    settingButton.setText("设置");
    settingButton.setGravity(Gravity.CENTER);
    settingButton.setTextColor(Color.parseColor("#f67b29"));
    GradientDrawable settingBackgroundDrawable = new GradientDrawable();
    settingBackgroundDrawable.setCornerRadius(PermissionManager.dpToPx(6f));
    settingBackgroundDrawable.setStroke(PermissionManager.dpToPx(2f), Color.parseColor("#ffffff"));
    settingBackgroundDrawable.setAlpha(205);
    settingBackgroundDrawable.setColor(Color.WHITE);
    settingButton.setBackground(settingBackgroundDrawable);

    LinearLayout checkBoxRoot = new LinearLayout(activity);
    checkBoxRoot.setOrientation(LinearLayout.HORIZONTAL);
    CheckBox checkBox = new CheckBox(activity);
    checkBox.setChecked(false);
    checkBox.setId(CHECKBOX_ID);
    checkBox.setTextColor(Color.parseColor("#a4a3a9"));
    checkBox.setText("不再显示");
    checkBox.setPadding(PermissionManager.dpToPx(5f), 0, 0, 0);
    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionManager.dpToPx(30f));

    StateListDrawable checkBoxBackground = new StateListDrawable();
    Drawable uncheckedIconDrawable = AppContextHelper.appContext().getResources().getDrawable(R.drawable.uncheck);
    Drawable checkedIconDrawable = AppContextHelper.appContext().getResources().getDrawable(R.drawable.checked);
    // StateListDrawable uses the first state set that matches, so the checked entry is added
    // first. The negated attribute matches only when the box is not checked.
    checkBoxBackground.addState(new int[]{android.R.attr.state_checked}, checkedIconDrawable);
    checkBoxBackground.addState(new int[]{-android.R.attr.state_checked}, uncheckedIconDrawable);
    checkBox.setButtonDrawable(checkBoxBackground);

    // Both buttons get width 0 and weight 1 around a 26 dp spacer, so in the horizontal row they
    // split the leftover width equally and stay 80 dp high.
    ViewChainFactory.of(buttonRoot)
        .add(cancelButton)
        .width(0)
        .height(PermissionManager.dpToPx(80f))
        .weight(1.0f)
        .add(spaceView)
        .matchHeight()
        .width(PermissionManager.dpToPx(26f))
        .add(settingButton)
        .width(0)
        .height(PermissionManager.dpToPx(80f))
        .weight(1.0f)
        .apply();

    ViewChainFactory.of(checkBoxRoot)
        .add(checkBox)
        .apply();

    // Stacks the message, button row and checkbox row at full width, with 20 dp of margin above
    // the checkbox row.
    ViewChainFactory.of(container)
        .add(contentText)
        .matchWidth()
        .add(buttonRoot)
        .matchWidth()
        .add(checkBoxRoot)
        .matchWidth()
        .topMargin(PermissionManager.dpToPx(20f))
        .apply();

    // Listeners are attached after layout. Clicks on cancel, settings and the checkbox all reach
    // the same listener.
    cancelButton.setOnClickListener(clickListener);
    settingButton.setOnClickListener(clickListener);
    checkBox.setOnClickListener(clickListener);
    return container;
  }

  /**
   * For each permission that has an entry in PERMISSION_LABELS, adds pair.first to one list and
   * pair.second to the other. A separator goes in only when a list already has text, so there is
   * never a leading separator, and unknown permissions are skipped. For known permissions A and B
   * the lists read A.first、B.first and A.second、B.second. With null input or no known permission,
   * the first list falls back to a fixed phrase and the second stays empty.
   */
  private static String buildMessage(String[] permissions) {
    StringBuilder permissionBuilder = new StringBuilder();
    StringBuilder settingBuilder = new StringBuilder();
    if (permissions != null) {
      for (String permission : permissions) {
        if (PermissionConstants.PERMISSION_LABELS.containsKey(permission)) {
          Pair<String, String> pair = PermissionConstants.PERMISSION_LABELS.get(permission);
          if (permissionBuilder.length() > 0) {
            permissionBuilder.append("、");
          }
          if (settingBuilder.length() > 0) {
            settingBuilder.append("、");
          }
          permissionBuilder.append(pair.first);
          settingBuilder.append(pair.second);
        }
      }
    }
    if (permissionBuilder.length() == 0) {
      permissionBuilder.append("部分功能不可用");
    }
    return String.format("当前的设置可能导致 %s，请点击下方的“设置”，在应用信息中→打开权限管理→允许 %s", permissionBuilder.toString(),
        settingBuilder.toString());
  }
}
