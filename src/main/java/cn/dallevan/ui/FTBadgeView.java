/*
 * Red-dot badge view that turns a RedDotInfo (count and mode) into text, background, text size and
 * padding, then shows or hides itself. Every constructor runs initView to zero the badge offset.
 * showBadgeResult and applyBadge build a RedDotInfo and funnel into updateBadge, which skips all
 * work when count and mode equal the stored badgeData.
 */
package cn.dallevan.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabWidget;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.widget.BaseBadgeView;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotInfo;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.skin.SkinResources;

@KeepMe
public class FTBadgeView extends BaseBadgeView {
    private static final String TAG = "msg#FTBadgeView";

    /**
     * Starts as RedDotInfo.EMPTY so the first updateBadge has a non-null value to compare against;
     * an update equal to it is ignored.
     */
    private RedDotInfo badgeData = RedDotInfo.EMPTY;

    public FTBadgeView(Context context) {
        super(context);
        initView(context);
    }

    public FTBadgeView(Context context, TabWidget tabWidget, int tabIndex) {
        super(context, tabWidget, tabIndex);
        initView(context);
    }

    public FTBadgeView(Context context, View target) {
        super(context, target);
        initView(context);
    }

    public FTBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FTBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FTBadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
        super(context, attrs, defStyle, target, tabIndex);
        initView(context);
    }

    private void initView(Context context) {
        setBadgeOffset(0, 0);
    }

    @KeepMe
    public void showBadgeResult(boolean show) {
        // dot is false, so mode is 0 and only the plain dot style is used; count 1 shows the badge
        // and 0 hides it.
        applyBadge(false, show? 1 : 0);
    }


    public void applyBadge(boolean dot, int count) {
        // dot true gives mode 1, which lets updateBadge pick the numbered style when the message
        // config allows it.
        updateBadge(new RedDotInfo(count, dot ? 1 : 0));
    }

    public void updateBadge(RedDotInfo badgeData) {
        // Comparing first avoids reapplying background, padding and visibility when nothing
        // changed; only count and mode are checked.
        if (isSameBadge(badgeData, this.badgeData)) {
            return;
        }
        this.badgeData = badgeData;
        int backgroundRes, padding;
        // The numbered style needs both the config's getDisplayDotNum flag and a non-zero mode;
        // otherwise the plain dot branch runs.
        if (MsgFacade.getInstance().getMsgConfig().getDisplayDotNum() && badgeData.mode != 0) {
            backgroundRes = RHelper.getDrawable("fly_num_red_point_bg");
            if (badgeData.count > 0) {
                // Counts are capped for display: 42 shows "42", while 100 or more shows "99+".
                String text = badgeData.count < 100 ? String.valueOf(badgeData.count) : "99+";
                setText(text);
            } else {
                setText(null);
            }
            // The text is 9dp here and 7dp for the plain dot.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            padding = DensityUtil.dip2px(getContext() ,4);
        } else {
            backgroundRes = RHelper.getDrawable("fly_red_point_bg");
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            setText(null);
            padding = DensityUtil.dip2px(getContext() ,5);
        }
        // The drawable is cast to GradientDrawable so its fill can be recolored from the skin's
        // c_red_point color; the null check guards only that recolor.
        GradientDrawable gradientDrawable = (GradientDrawable)getResources().getDrawable(backgroundRes);
        if (gradientDrawable != null) {
            gradientDrawable.setColor(SkinResources.getColor(getContext(), "c_red_point"));
        }
        DensityUtil.setBackground(this, gradientDrawable);
        setPadding(padding, 0,padding, 0);

        // Visibility depends only on count, so a mode 1 update with count 0 still hides the badge.
        if (badgeData.count > 0) {
            LogHelper.d(TAG, "show badge! mode:"+badgeData.mode + ", count:"+badgeData.count);
            show(true);
        } else {
            LogHelper.d(TAG, "hide badge!");
            hide(true);
        }
    }

    public RedDotInfo getCurrentBadgeData() {
        return badgeData;
    }

    private boolean isSameBadge(RedDotInfo badgeData1, RedDotInfo badgeData2) {
        // True only when both count and mode match.
        return !(badgeData1.count != badgeData2.count || badgeData1.mode != badgeData2.mode);
    }
}
