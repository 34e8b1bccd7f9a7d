/*
 * Shows a centered, title-less dialog that lists the rewards just claimed, with one button that
 * closes it. initView runs from onCreate: it inflates the skinned layout and keeps a reference to
 * the reward container. setRewards then fills that container with one inflated row per reward, so
 * it must be called after the dialog has been shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.model.ActRewardItem;
import cn.dallevan.ftimpl.actwindow.model.ActRewardList;
import cn.dallevan.ftimpl.actwindow.widget.ActSingleRewardView;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.skin.SkinResources;

/**
 * 领取奖励成功时，弹出奖励展示框
 */
public class SuccessRewardDialog extends Dialog { 

	/**
	 * Holds one row per reward. It is assigned in initView and stays null until onCreate has run.
	 */
	private LinearLayout rewardContainer;
	public SuccessRewardDialog(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView(){
		// Window features must be requested before setContentView, so this has to stay ahead of
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View all = LayoutInflater.from(getContext()).inflate(
				RHelper.getLayout("fly_act_reward_success_dialog"), null);
		rewardContainer = (LinearLayout) all.findViewById(RHelper.getId("vg_reward_container"));
		View container = all.findViewById(RHelper.getId("ll_container"));
		TextView title = (TextView) all.findViewById(RHelper.getId("tv_title"));
		TextView btn = (TextView) all.findViewById(RHelper.getId("tv_btn"));
		
		DensityUtil.setBackground(container, SkinResources.getDrawable(getContext(), "act_dialog_success_bg"));
		
		title.setTextColor(SkinResources.getColor(getContext(), "tc_dialog_title_light"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getSize(getContext(), "ts_dialog_title"));
		
		btn.setTextColor(SkinResources.getColorStateList(getContext(),"tc_dialog_btn_normal", "tc_dialog_btn_press", "tc_dialog_btn_press"));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getSize(getContext(), "ts_dialog_btn"));
		
		DensityUtil.setBackground(btn, SkinResources.getStateDrawable2(getContext(), "act_dialog_btn_normal", "act_dialog_btn_press"));
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuccessRewardDialog.this.dismiss();
			}
		});
		setContentView(all);
		
		Window window = getWindow();
		// Color 0 gives a fully transparent window, so only the skinned container background
		// shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams attr = window.getAttributes();
		// Wrapping content makes the window take the size of the inflated layout.
		attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
		attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attr);
		window.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Rebuilds the reward rows from list. Clearing first means a second call replaces the rows
	 * instead of appending to them. For example, a list with 3 items leaves exactly 3 rows in the
	 * container, in list order.
	 */
	public void setRewards(ActRewardList list){
		rewardContainer.removeAllViews();
		int size = list.getRewardCount();
		for(int i = 0; i < size; i ++){
			// The cast requires the root of fly_act_include_single_reward to be an
			// ActSingleRewardView. Because it is inflated with a null parent, the row gets the
			// container's default layout params when it is added.
			ActSingleRewardView singleReward = (ActSingleRewardView) LayoutInflater.from(getContext()).inflate(
					RHelper.getLayout("fly_act_include_single_reward"), null);
			ActRewardItem item = list.getRewardItem(i);
			// The row is attached to the container before setReward fills it.
			rewardContainer.addView(singleReward);
			singleReward.setReward(item);
		}
	}


}
