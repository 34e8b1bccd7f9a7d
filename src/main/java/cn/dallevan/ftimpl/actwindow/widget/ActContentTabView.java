/*
 * Tab item that draws its title, a tag image and an optional red-dot badge from a tab item layout.
 * It keeps an icon config, a title config and a checked flag. Every setter or setChecked call
 * redraws the title color and the icon from that state. The icon is applied as the background of
 * the title text view rather than in its own view. Padding and background requests are routed to
 * custom handling instead of the default view behavior.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.widget.tab.ITabView;
import cn.dallevan.ftimpl.actwindow.widget.tab.ITabView.TabIcon;
import cn.dallevan.ftimpl.actwindow.widget.tab.ITabView.TabTitle;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabItem;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotInfo;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.ui.FTBadgeView;

public class ActContentTabView extends TabItem {

    private static final String TAG = "ActContentTabView";
    /**
     * Log tag used only for badge debugging in showBadge.
     */
    private static final String BADGE_TAG = "msg#ActContentTabView";

    private Context context;

    ViewGroup itemContainer;
    private TextView titleText;
    private ImageView tagView;
    private TabIcon iconConfig;
    private TabTitle titleConfig;
    private boolean checked;

    FTBadgeView badgeView;

    /**
     * The ITabView setters delegate to the chained helper methods below, which return this
     * concrete type.
     */
    @Override
    public ITabView setBackground(int resId) {
        return applyBackgroundRes(resId);
    }

    @Override
    public ITabView setIcon(TabIcon icon) {
        return setIconConfig(icon);
    }

    @Override
    public ITabView setTitle(TabTitle title) {
        return setTitleConfig(title);
    }

    public ActContentTabView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Runs after super() in this class's own constructor, while both configs are still null, so
     * the two update calls here draw nothing.
     */
    private void initViews() {
        LayoutInflater param = LayoutInflater.from(getContext());
        param.inflate(RHelper.getLayout("fly_act_content_tab_item"), this);

        titleText = (TextView) findViewById(RHelper.getId("tv_tab"));
        tagView = (ImageView) findViewById(RHelper.getId("iv_tag"));
        itemContainer = (ViewGroup) findViewById(RHelper.getId("vg_tab_item"));

        updateTitle();
        updateIcon();
    }

    /**
     * Padding is forwarded to the title text view, so the item's own padding stays unchanged.
     */
    @TargetApi(16)
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        titleText.setPaddingRelative(start, top, end, bottom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        titleText.setPadding(left, top, right, bottom);
    }

    private void updateTitle() {
        if (titleConfig != null) {
            // The color is picked from the checked flag: selected color when checked, normal color
            // otherwise.
            titleText.setTextColor(isChecked() ? titleConfig.getSelectedColor() : titleConfig.getNormalColor());
            titleText.setTextSize(titleConfig.getTextSize());
            titleText.setText(titleConfig.getText());
        }
    }

    /**
     * Picks the selected or normal icon by the checked flag and sizes it. An icon width or height
     * of -1 means use the drawable's intrinsic size. For example, width -1 with an intrinsic width
     * of 48 gives bounds 0,0,48,h. When the chosen icon is null, null is still handed to
     * DensityUtil.setBackground.
     */
    private void updateIcon() {

        if (iconConfig != null) {
            Drawable icon = null;
            if (isChecked()) {
                icon = iconConfig.getSelectedIcon();
            } else {
                icon = iconConfig.getNormalIcon();
            }
            // config size
            if (icon != null) {
                icon.setBounds(0, 0,
                        iconConfig.getIconWidth() != -1 ? iconConfig.getIconWidth() : icon.getIntrinsicWidth(),
                        iconConfig.getIconHeight() != -1 ? iconConfig.getIconHeight() : icon.getIntrinsicHeight());
            }
            // 重新设置 Drawable
            DensityUtil.setBackground(titleText, icon);
        }
    }

    /**
     * A null icon keeps the previous config, but the icon is still redrawn.
     */
    public ActContentTabView setIconConfig(TabIcon icon) {
        if (icon != null) {
            iconConfig = icon;
        }
        updateIcon();
        return this;
    }

    /**
     * A null title keeps the previous config, but the title is still redrawn.
     */
    public ActContentTabView setTitleConfig(TabTitle title) {
        if (title != null) {
            titleConfig = title;
        }
        updateTitle();
        return this;
    }

    /**
     * resId of 0 or less clears the background through the overridden setBackground(Drawable).
     * super.setBackgroundResource is called here because this class's own setBackgroundResource
     * routes back into this method and would recurse.
     */
    public ActContentTabView applyBackgroundRes(int resId) {
        if (resId <= 0) {
            setBackground(null);
        } else {
            super.setBackgroundResource(resId);
        }
        return this;
    }

    @Override
    public TabIcon getIcon() {
        return iconConfig;
    }

    @Override
    public TabTitle getTitle() {
        return titleConfig;
    }

    /**
     * 此控件没有单独的图标View
     *
     * @return null
     */
    @Override
    @Deprecated
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return titleText;
    }

    @Override
    public void setBackground(Drawable background) {
        // setBackground(Drawable) exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(background);
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        applyBackgroundRes(resid);
    }

    /**
     * Updates the selected state and drawable state so state-list backgrounds follow. Only the
     * title color is refreshed here, not the text or size, and then the icon is redrawn for the
     * new state.
     */
    @Override
    public void setChecked(boolean isChecked) {
        checked = isChecked;
        setSelected(isChecked);
        refreshDrawableState();
        if (titleConfig != null) {
            titleText.setTextColor(isChecked ? titleConfig.getSelectedColor() : titleConfig.getNormalColor());
        }
        updateIcon();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Posted to the view's message queue so the badge work runs on the UI thread. The badge is
     * created once, attached to itemContainer and offset by 2dp; later calls reuse it and only
     * update its data.
     */
    public void showBadge(final RedDotInfo redDotInfo) {

        post(new Runnable() {
            @Override
            public void run() {
                Log.d(BADGE_TAG, "showBadgeResult");
                if (badgeView == null) {
                    badgeView = new FTBadgeView(itemContainer.getContext(), itemContainer);
                    int mBadgeMargin = DensityUtil.dip2px(getContext(), 2f);
                    badgeView.setBadgeOffset(mBadgeMargin, 0);
                }
                badgeView.updateBadge(redDotInfo);
            }
        });

    }

    /**
     * 设置标签图片
     * @param drawable
     */
    public void setTagDrawable(Drawable drawable) {
        tagView.setImageDrawable(drawable);
    }

    /**
     * Returns null until a posted showBadge has run at least once.
     */
    public RedDotInfo getCurrentBadgeData() {
        if (badgeView != null) {
            return badgeView.getCurrentBadgeData();
        }
        return null;
    }
}
