/*
 * One reward cell. It is bound to its child views after XML inflation, then setReward shows the
 * count and loads the icon. A touch listener shows an anchored popup with the reward's name and
 * description while the cell is pressed, and dismisses it on release or cancel. The popup content
 * is inflated once and reused, and its two text views are cached in a ViewHolder stored as the
 * view's tag.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.model.ActRewardItem;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.ui.PopupHelper;
import cn.dallevan.utils.ImageLoader;

public class ActSingleRewardView extends FrameLayout {

    ImageView rewardIcon;
    private TextView countView;
    private View floatContent;
    ActRewardItem reward;
    private Drawable floatBackground;
    PopupWindow floatWindow;

    /**
     * Stored as the tag of the popup content so each touch can fill the title and description
     * without looking the views up again.
     */
    static class ViewHolder {
        public TextView title;
        public TextView content;

        private ViewHolder() {

        }
    }

    /**
     * None of the constructors binds views; only onFinishInflate does. An instance built in code
     * must call bindViews() before setReward or getFloatContentView.
     */
    public ActSingleRewardView(Context context) {
        super(context);
    }

    public ActSingleRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActSingleRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    public void bindViews() {
        rewardIcon = (ImageView) findViewById(RHelper.getId("iv_reward"));
        rewardIcon.setBackgroundColor(SkinResources.getColor(getContext(), "c_native_award_bg"));
        countView = (TextView) findViewById(RHelper.getId("tv_reward_count"));
        floatBackground = SkinResources.getDrawable(getContext(), "act_float_window_bg");
    }

    /**
     * reward must not be null, since its count is read at once.
     */
    public void setReward(ActRewardItem reward) {
        this.reward = reward;
        countView.setText(String.valueOf(this.reward.count));

        // With no icon URL the image is cleared, so a reused cell does not keep a previous
        // reward's icon.
        if (!TextUtils.isEmpty(this.reward.iconUrl)) {
            ImageLoader.getInstance()
                    .loadImage(this.reward.iconUrl, 100, new ImageLoader.CallBack() {
                        @Override
                        public void onSuccess(String url, Bitmap target) {
                            rewardIcon.setImageBitmap(target);
                        }

                        @Override
                        public void onFailed(String url) {
                            rewardIcon.setImageBitmap(null);
                        }
                    });
        } else {
            rewardIcon.setImageBitmap(null);
        }

        // The listener is replaced on every call and reads the reward field when a touch happens,
        // so it always shows the latest reward.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumedAction = false;
                switch (event.getAction()) {
                    // Returning true for DOWN is what makes Android deliver the following MOVE, UP
                    // and CANCEL events to this listener.
                    case MotionEvent.ACTION_DOWN:
                        View view = getFloatContentView();
                        ViewHolder tag = (ViewHolder) view.getTag();
                        tag.title.setText(reward.name);
                        tag.content.setText(reward.description);
                        floatWindow =  PopupHelper.showAnchored(ActSingleRewardView.this,view);
                        consumedAction = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        consumedAction = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Only the popup stored by the last DOWN is dismissed. UP and CANCEL return
                    // false.
                    case MotionEvent.ACTION_UP:
                        if (floatWindow != null) {
                            floatWindow.dismiss();
                        }
                        break;
                }
                return consumedAction;
            }
        });
    }

    /**
     * Inflated on first use only. floatBackground comes from bindViews, so that must have run
     * first. Text sizes are applied as raw pixel values.
     */
    final View getFloatContentView() {
        if (floatContent == null){
            int layout = RHelper.getLayout("fly_act_reward_popup");
            floatContent = LayoutInflater.from(getContext())
                    .inflate(layout, null);
            floatContent.setBackgroundDrawable(floatBackground);

            TextView titleView = (TextView) floatContent.findViewById(RHelper.getId("float_title"));
            TextView contentView = (TextView) floatContent.findViewById(RHelper.getId("float_content"));
            titleView.setTextColor(SkinResources.getColor(getContext(), "tc_float_title"));
            contentView.setTextColor(SkinResources.getColor(getContext(), "tc_float_tips"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getSize(getContext(), "ts_float_title"));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getSize(getContext(), "ts_float_tips"));

            ViewHolder holder = new ViewHolder();
            holder.title = titleView;
            holder.content = contentView;
            floatContent.setTag(holder);
        }
        return floatContent;
    }
}
