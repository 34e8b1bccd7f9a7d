/*
 * Backs a list of reward rows, each showing its reward items, a tips line and a claim button
 * styled from skin resources. setData supplies the business id, activity id and rows; the adapter
 * keeps the list reference and later writes claim results into its elements. A click on an enabled
 * button, unless the debounce helper flags it, starts a loading task, logs the attempt and calls
 * ActModel.receiveAward. On success the row's state and button text are updated, the list is
 * refreshed and the number of still-claimable rows is sent to MsgFacade as a red dot count. On
 * failure the server message is shown in a failure dialog and the row is left unchanged.
 */
package cn.dallevan.ftimpl.actwindow.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.IStatData;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncCallback;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.dialog.FailRewardDialog;
import cn.dallevan.ftimpl.actwindow.dialog.SuccessRewardDialog;
import cn.dallevan.ftimpl.actwindow.model.ActModel;
import cn.dallevan.ftimpl.actwindow.model.ActAwardResult;
import cn.dallevan.ftimpl.actwindow.model.ActRewardItem;
import cn.dallevan.ftimpl.actwindow.model.ActRewardList;
import cn.dallevan.ftimpl.actwindow.widget.ActSingleRewardView;
import cn.dallevan.ftimpl.init.splash.SplashTask;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.skin.SkinResources;

import java.util.List;

public class RewardListAdapter extends BaseAdapter {
    private static final String TAG = "act#RewardListAdapter";
    /**
     * Held by reference; updateRewardState writes state and text into these elements.
     */
    private List<ActRewardList> rewards;
    Context context;
    /**
     * Both dialogs are created on the first result of their kind and reused for later claims.
     */
    FailRewardDialog failDialog;
    SuccessRewardDialog successDialog;

    /**
     * Until setData runs, bizId is null and activityId is 0; both go into every stat and the red
     * dot report.
     */
    private String   bizId;
    int activityId;

    /**
     * Loaded once in the constructor and reused for every row, so a skin change needs a new
     * adapter to take effect.
     */
    private Drawable bgDrawable;
    private Drawable rewardIcon1,rewardIcon2;
    private Drawable disableButtonBg;
    private int disableTextColor;

    public RewardListAdapter(Context context) {
        this.context = context;
        bgDrawable = SkinResources.getDrawable(this.context, "act_reward_list_bg");
        rewardIcon1 = SkinResources.getDrawable(this.context, "act_reward_icon_1");
        rewardIcon2 = SkinResources.getDrawable(this.context, "act_reward_icon_2");
        disableButtonBg = SkinResources.getDrawable(this.context, "act_reward_btn_disable");
        disableTextColor = SkinResources.getColor(this.context, "tc_native_btn_disable");
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged.
     */
    public void setData(String bizId, int activityId, List<ActRewardList> rewards){
        this.bizId = bizId;
        this.activityId = activityId;
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        return rewards != null ? rewards.size():0;
    }

    /**
     * Returns null when no list was set; an out-of-range position throws from List.get.
     */
    public ActRewardList getReward(int position){
        return rewards!=null ? rewards.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getReward(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Only newly inflated rows get the background and a ViewHolder tag; recycled rows reuse
        // both.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(RHelper.getLayout("fly_act_reward_item"), null);
            DensityUtil.setBackground(convertView, bgDrawable);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.container = (LinearLayout) convertView.findViewById(RHelper.getId("vg_reward_container"));
            viewHolder.tipsView = (TextView) convertView.findViewById(RHelper.getId("tv_tips"));
            viewHolder.buttonView = (TextView) convertView.findViewById(RHelper.getId("tv_btn"));
            convertView.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Tip color and button size are re-read from skin on every bind, so recycled rows pick
        // them up too.
        holder.tipsView.setTextColor(SkinResources.getColor(context,"tc_native_tips"));
        holder.buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getSize(context,"ts_native_btn"));
        final ActRewardList reward = getReward(position);
        if (reward!=null) {
            populateRewards(reward, holder.container);
            holder.tipsView.setText(reward.tips);
            holder.buttonView.setText(reward.buttonText);
            applyButtonStyle(holder.buttonView,reward.state,reward.buttonText);
            // The listener is replaced on each bind and captures this bind's position, holder and
            // reward.
            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        LogHelper.d(TAG, "1秒内多次点击");
                    } else {
                        // A new loading task is made per click; run() is called before the request
                        // and showSplash() at the start of both callbacks.
                        final SplashTask loadingDialog = new SplashTask(v.getContext());
                        loadingDialog.run();

                        // The attempt is logged as successful before the request; the outcome is
                        // logged separately under ACT_WINDOW_RECEIVE_RESULT.
                        logStat(BizStat.ACT_WINDOW_RECEIVE, activityId, reward.ruleId, reward.awardId, true);

                        ActModel.getInstance().receiveAward(activityId, reward.ruleId, reward.awardId, new AsyncCallback<ActAwardResult>() {
                            @Override
                            public void onSuccess(ActAwardResult result) {
                                onClaimSuccess(result);
                            }

                            @Override
                            public void onFail(int code, String message) {
                                // On failure the row's state is untouched, so its button keeps its
                                // previous style.
                                loadingDialog.showSplash();

                                if (failDialog == null) {
                                     failDialog = new FailRewardDialog(context);
                                }
                                failDialog.show();
                                failDialog.setTips(message);

                                logStat(BizStat.ACT_WINDOW_RECEIVE_RESULT, activityId, reward.ruleId, reward.awardId, false);
                            }


                            // Helper on the callback object, reached only through onSuccess.
                            public void onClaimSuccess(ActAwardResult result) {
                                loadingDialog.showSplash();

                                if (successDialog==null) {
                                    successDialog = new SuccessRewardDialog(context);
                                }
                                successDialog.show();
                                successDialog.setRewards(reward);

                                // Writes the result into the data and restyles the captured
                                // button; notifyDataSetChanged then rebinds all visible rows from
                                // the updated data.
                                updateRewardState(holder.buttonView, position, result.state, result.message);
                                notifyDataSetChanged();
                                // Counted after the update, so a successful claim is already
                                // excluded.
                                reportClaimableCount();
                                logStat(BizStat.ACT_WINDOW_RECEIVE_RESULT, activityId, reward.ruleId, reward.awardId, true);
                            }
                        });
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * 更新检查奖励的信息
     */
    public void updateRewardState(TextView btnView, int position, int state, String message) {
        // With no row at that position, only the button is restyled.
        ActRewardList reward = getReward(position);

        if (reward != null) {
            reward.state = state;
            reward.buttonText = message;
        }

        applyButtonStyle(btnView, state, message);
    }

    /**
     * 上报可领取的数量
     */
    public void reportClaimableCount() {
        // Example: row states claimable, another state, claimable give claimCount 2, reported with
        // bizId.
        int claimCount = 0;
        int count = getCount();
        for (int i=0;i<count;i++) {
            ActRewardList reward = getReward(i);
            if (reward!=null && reward.state==ActRewardList.STATE_CLAIMABLE) {
                claimCount++;
            }
        }

        MsgFacade.getInstance().updateOptRedDotState(bizId,claimCount);
    }

    /**
     * 日志统计通用参数
     */
    final void logStat(IStatData data,int activeId,int ruleId,long awardId, boolean isSuccess){
        // All ids are sent as strings, with the extra keys shared by the attempt and result
        // events.
        LogHelper.StatBuilder builder = LogHelper.stat(data).putExtra("actBizId", bizId)
                .putExtra("activeId", String.valueOf(activeId))
                .putExtra("ruleId", String.valueOf(ruleId))
                .putExtra("awardId", String.valueOf(awardId));
        if (isSuccess) {
            builder.markSuccess();
        } else {
            builder.markFail();
        }
        builder.stat2();
    }


    /**
     * 设置按钮的样式
     */
    private void applyButtonStyle(TextView btnView, int state, String buttonText) {
        // Only STATE_CLAIMABLE enables the button; every other state gets the disabled background
        // and text color.
        boolean canClaim =  state == ActRewardList.STATE_CLAIMABLE;
        btnView.setEnabled(canClaim);

        if (canClaim) {
            // Built on each call as a normal/pressed pair for the enabled button.
            Drawable drawable = SkinResources.getStateDrawable2(context, "act_reward_btn_normal", "act_reward_btn_press");
            DensityUtil.setBackground(btnView, drawable);

            ColorStateList colorStateList = SkinResources.getColorStateList(context, "tc_native_btn_normal", "tc_native_btn_press", "tc_native_btn_press");
            btnView.setTextColor(colorStateList);
        } else {
            btnView.setTextColor(disableTextColor);
            DensityUtil.setBackground(btnView,disableButtonBg);
        }

        btnView.setText(buttonText);
    }

    /**
     * 更新奖励
     */
    private void populateRewards(ActRewardList reward, LinearLayout container) {
        // Clearing first stops a recycled row from accumulating the previous row's items; one view
        // is then inflated per reward item.
        container.removeAllViews();
        int rewardCount = reward.getRewardCount();
        for(int i=0;i<rewardCount;i++){
            ActSingleRewardView singleRewardView = (ActSingleRewardView) LayoutInflater.from(context).inflate(RHelper.getLayout("fly_act_include_single_reward"),null);
            ActRewardItem item = reward.getRewardItem(i);

            // Added to the container before setReward fills it.
            container.addView(singleRewardView);
            singleRewardView.setReward(item);
        }
    }


    /**
     * Caches the three child lookups per row so binding skips findViewById.
     */
    static class ViewHolder {
        public LinearLayout container;
        public TextView tipsView;
        public TextView buttonView;

        private ViewHolder() {}
    }
}
