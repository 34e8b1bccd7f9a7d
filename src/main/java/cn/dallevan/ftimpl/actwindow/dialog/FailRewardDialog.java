/*
 * Shows a centered, title-less dialog telling the user that claiming a reward failed, with a tip
 * text and one button that closes it. The layout and every color, size and background are looked
 * up by name when the dialog is created. setTips fills in the tip text afterwards.
 */
package cn.dallevan.ftimpl.actwindow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.skin.SkinResources;

/**
 * 领取奖励时失败，弹出提示框
 */
public class FailRewardDialog extends Dialog { 
	/**
	 * Assigned only in initView, so it stays null until Dialog runs onCreate on the first show.
	 */
	private TextView tipsView;
	public FailRewardDialog(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView(){
		// Android requires window features to be requested before setContentView, so this has to
		// stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View all = LayoutInflater.from(getContext()).inflate(
				RHelper.getLayout("fly_act_reward_fail_dialog"), null);
		View container = all.findViewById(RHelper.getId("ll_container"));
		TextView title = (TextView) all.findViewById(RHelper.getId("tv_title"));
		tipsView = (TextView) all.findViewById(RHelper.getId("tv_fail_tips"));
		TextView btn = (TextView) all.findViewById(RHelper.getId("tv_btn"));
		DensityUtil.setBackground(container, SkinResources.getDrawable(getContext(), "act_dialog_fail_bg"));
		// Takes both a normal and a pressed image, so the button's look changes while it is
		// touched.
		DensityUtil.setBackground(btn, SkinResources.getStateDrawable2(getContext(), "act_dialog_btn_normal", "act_dialog_btn_press"));
		
		title.setTextColor(SkinResources.getColor(getContext(), "tc_dialog_title_normal"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getSize(getContext(), "ts_dialog_title"));
		
		btn.setTextColor(SkinResources.getColorStateList(getContext(),"tc_dialog_btn_normal", "tc_dialog_btn_press", "tc_dialog_btn_press"));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getSize(getContext(), "ts_dialog_btn"));
		
		tipsView.setTextColor(SkinResources.getColor(getContext(), "tc_dialog_tips"));
		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getSize(getContext(), "ts_dialog_tips"));
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FailRewardDialog.this.dismiss();
			}
		});
		setContentView(all);
		
		Window window = getWindow();
		// A window background of color 0 is fully transparent, so only the skinned container
		// background is drawn instead of the default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams attr = window.getAttributes();
		// Wrapping content in both directions sizes the window to the inflated layout rather than
		// to the default dialog width.
		attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
		attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attr);
		window.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Replaces the tip text. Call it only after the dialog has been shown, because tipsView is
	 * still null before onCreate.
	 */
	public void setTips(String failTips){
		tipsView.setText(failTips);
	}


}
