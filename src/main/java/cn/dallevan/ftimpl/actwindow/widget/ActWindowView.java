/*
 * Shows activity rules as a vertical tab column beside a ViewPager, where tab i, page i and rule i
 * are the same rule. bindData builds the adapter and the tabs, loads each tab's red-dot badge
 * asynchronously, and turns tab clicks into page changes plus a stat record. The view registers as
 * a red-dot listener when constructed and stays registered until release() is called. While
 * active, selecting a page or becoming active consumes the current page's red dot. Red-dot change
 * notifications re-query badges only for the tabs they affect.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.adapter.ActTabPagerAdapter;
import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.ftimpl.actwindow.model.ActWindowData;
import cn.dallevan.ftimpl.actwindow.widget.tab.ITabView;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabItem;
import cn.dallevan.ftimpl.actwindow.widget.tab.VerticalTabLayout;
import android.support.v4.view.ViewPager;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotInfo;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotNotifier;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.skin.SkinResources;

import java.util.List;

public class ActWindowView extends FrameLayout implements ViewPager.OnPageChangeListener, RedDotNotifier.RedDotNumChangeListener {

    VerticalTabLayout tabLayout;

    ViewPager viewPager;

    /**
     * Replaced on every bindData call; release and setActive act on whichever adapter was bound
     * last.
     */
    private ActTabPagerAdapter adapter;

    // 窗口是否处于激活状态，激活时会消费当前页的红点
    boolean active;

    /**
     * Stays true until onPageSelected first runs, so bindData applies its position argument only
     * before any page has been selected; later rebinds ignore it.
     */
    private boolean initialSelection = true;

    /**
     * Every constructor calls initView, so each instance inflates its layout and registers for
     * red-dot changes as soon as it is created.
     */
    public ActWindowView(Context context) {
        super(context);
        initView();
    }

    public ActWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        // Inflating with this as the parent attaches the layout's children, which is what lets the
        // findViewById calls below find the tab layout and pager.
        LayoutInflater.from(getContext()).inflate(RHelper.getLayout("fly_act_window_layout"), this);

        tabLayout = (VerticalTabLayout) findViewById(RHelper.getId("tab_layout"));
        viewPager = (ViewPager) findViewById(RHelper.getId("view_pager"));

        LogHelper.d(msgTag, "init and registerForRedDotNumChanged:" + this);
        // Must be paired with release(); otherwise this view keeps receiving red-dot callbacks.
        MsgFacade.getInstance().registerForRedDotNumChanged(this);
    }

    /**
     * Null data is ignored. Tab index i, pager position i and data.rules index i are assumed to
     * name the same rule. position is used only on the first selection.
     */
    public void bindData(final ActWindowData data, final int position) {
        if (data == null) {
            return;
        }

        adapter = new ActTabPagerAdapter(data.rules);
        viewPager.setAdapter(adapter);

        // Read once, because setCurrentItem can call onPageSelected through a listener left from
        // an earlier bind; that call clears initialSelection before the tab selection further
        // down, so the pager and tabs could otherwise disagree.
        final boolean firstSelection = initialSelection;

        // 首次需要将viewpager的当前item和tab对齐
        if(firstSelection){
            viewPager.setCurrentItem(position);
        }

        // Removing first keeps repeated bindData calls from registering this listener more than
        // once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        /**
         * 刚初始化的时候，notify pageSelected，以上报红点事件
         */
        if (adapter.getCount() > 0) {
            // Posted so it runs after the pager has applied its adapter and current item.
            // onPageSelected then runs for the starting page even though no page change fired,
            // which ends the initial-selection phase and consumes that page's red dot if the
            // window is active. It is skipped for an empty adapter, where no page exists.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    onPageSelected(viewPager.getCurrentItem());
                }
            });
        }

        /**
         *  tab 刷新
         *  清理旧的tab和状态
         */
        tabLayout.removeAllTabs();
        tabLayout.resetState();

        // Size and colors are read once outside the loop, so every tab gets the same title
        // styling.
        int textSize = DensityUtil.px2sp(getContext(), SkinResources.getSize(getContext(), "ts_tab"));
        int titleColor = SkinResources.getColor(getContext(), "tc_tab_normal");
        int titleSelectedColor = SkinResources.getColor(getContext(), "tc_tab_select");

        // getPageTitle must return non-null for every index, because toString is called on it.
        for (int i = 0; i < adapter.getCount(); i++) {

            final ActContentTabView tabView = new ActContentTabView(getContext())
                    .setTitleConfig(new ITabView.TabTitle.TitleBuilder()
                            .setText(adapter.getPageTitle(i).toString())
                            .setColors(
                                    titleSelectedColor,
                                    titleColor
                            )
                            .setTextSize(textSize)
                            .build()
                    )
                    .setIconConfig(new ITabView.TabIcon.IconBuilder()
                                    .setIcons(SkinResources.getDrawable(getContext(), "act_tab_normal"),
                                            SkinResources.getDrawable(getContext(), "act_tab_select"))
                                    .build());

            tabLayout.addTab(tabView);

            // Assumes rules has at least adapter.getCount() entries.
            ActRule rule = data.rules.get(i);

            // An empty name means no tag; it is filled only by the switch below.
            String tagName = "";
            // Tag types 1 to 4 get a tag icon. Any other type clears the tag, so a reused tab view
            // shows no stale tag.
            switch (rule.tagType) {
                case 1:
                    tagName = "act_recent_icon";
                    break;
                case 2:
                    tagName = "act_limit_icon";
                    break;
                case 3:
                    tagName = "act_free_icon";
                    break;
                case 4:
                    tagName = "act_host_icon";
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(tagName)) {
                tabView.setTagDrawable(SkinResources.getDrawable(getContext(), tagName));
            } else {
                tabView.setTagDrawable(null);
            }

            // The callback captures this iteration's tabView, so a late result still lands on the
            // tab it was requested for.
            MsgFacade.getInstance().getRedDotNumOnChildForAct(rule.bizId, new AsyncResult() {
                @Override
                public void returnResult(Object resultObj) {
                    tabView.showBadge((RedDotInfo) resultObj);
                }
            });
        }

        // Tab selection follows the same first-bind-only rule as the pager above.
        if(firstSelection){
            tabLayout.setTabSelected(position);
        }

        // Tab clicks drive the pager. The stat records redPoint "1" only if the tab's current
        // badge has a count above 0. For example, no badge or a count of 0 both give "0".
        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabItem tab, int position) {
                viewPager.setCurrentItem(position);

                boolean isTabShowRedpoint = false;
                ActContentTabView tabView = (ActContentTabView) tab;
                // 检测红点是否存在，statistic
                RedDotInfo tabRedPoint = tabView.getCurrentBadgeData();
                if (tabRedPoint != null && tabRedPoint.count > 0) {
                    isTabShowRedpoint = true;
                }

                // 点击left tab
                ActRule rule = data.rules.get(position);
                LogHelper.stat(BizStat.ACT_WINDOW_LEFT_TAB)
                        .put("redPoint", isTabShowRedpoint ? "1" : "0")
                        .put("name", rule.bizId)
                        .commit();
            }

            @Override
            public void onTabReselected(TabItem tab, int position) {
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 页面切换时，激活状态下消费当前页的红点
     */
    @Override
    public void onPageSelected(int position) {

        // Any selection, including the posted initial one, ends the first-bind phase for later
        // bindData calls.
        initialSelection = false;

        ActTabPagerAdapter actTabPagerAdapter = (ActTabPagerAdapter) viewPager.getAdapter();

        ActRule rule = actTabPagerAdapter.getItem(position);
        // A null rule or an inactive window consumes nothing; the red dot stays until
        // setActive(true) consumes it for the page showing then.
        if (rule != null && active) {
            MsgFacade.getInstance().consumePromptRedDotState(rule.bizId);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Frees the adapter's views and ends the red-dot registration made in initView.
     */
    public void release() {
        if (adapter != null) {
            adapter.releaseViews();
        }
        MsgFacade.getInstance().unRegisterForRedDotNumChanged(this);
    }

    /**
     * Needs a bound pager adapter, because getAdapter's result is dereferenced below. Turning
     * active consumes the current page's red dot at once, since no page-selection event fires when
     * the window only becomes active.
     */
    public void setActive(boolean isActive) {

        this.active = isActive;

        if (adapter != null) {
            adapter.setCurrentActive(isActive);
        }

        ActTabPagerAdapter actTabPagerAdapter = (ActTabPagerAdapter) viewPager.getAdapter();

        ActRule rule = actTabPagerAdapter.getItem(viewPager.getCurrentItem());
        if (rule != null && active) {
            MsgFacade.getInstance().consumePromptRedDotState(rule.bizId);
        }
    }

    private final static String msgTag = "msg#ActWindow";
    private final static String actTag = "act#ActWindow";

    @Override
    public void onRedDotNumChanged(boolean itemChange, List<String> redDotBizIDList) {

        LogHelper.d(msgTag, "receive onRedDotNumChanged, bizIdList:" + (redDotBizIDList != null ? redDotBizIDList.size() : 0)
                + ", alwaysUpdate:" + itemChange);

        // Uses the tab count as the bound and relies on tab i matching pager item i.
        final int size = tabLayout.getTabCount();
        for (int i = 0; i < size; i++) {
            ActTabPagerAdapter actTabPagerAdapter = (ActTabPagerAdapter) viewPager.getAdapter();
            ActRule rule = actTabPagerAdapter.getItem(i);
            if (rule == null) {
                continue;
            }
            final String bizID = rule.bizId;
            if (TextUtils.isEmpty(bizID)) {
                continue;
            }
            final int index = i;
            if (itemChange) {
                queryRedDot(index, bizID);
            } else if (redDotBizIDList != null) {
                for (String needUpdateTmp : redDotBizIDList) {
                    if (needUpdateTmp.equals(bizID)) {
                        queryRedDot(index, bizID);
                        // Stops at the first match, so a bizId listed twice is queried only once.
                        break;
                    }
                }
            }
        }
    }

    /**
     * The tab is looked up by index when the result arrives, not when the query is made.
     */
    private void queryRedDot(final int i, final String bizID) {
        LogHelper.d(msgTag, "onRedDotNumChanged, getRedDotNumOnChildForAct:" + bizID);
        MsgFacade.getInstance().getRedDotNumOnChildForAct(bizID, new AsyncResult() {
            @Override
            public void returnResult(Object resultObj) {
                RedDotInfo tmp = (RedDotInfo) resultObj;
                final ActContentTabView tabView = (ActContentTabView) tabLayout.getTabAt(i);
                LogHelper.d(msgTag, "onRedDotNumChanged, getRedDotNumOnChildForAct returnResult count" +
                        ":" + tmp.count + ", mode:" + tmp.mode + ", tabView:" + tabView);
                // If the window is active and tab i is the page being shown, a mode-0 result with
                // a positive count is consumed instead of displayed. Every other result goes to
                // the badge; for example, mode 0 with count 3 on a background tab is shown.
                if (active && viewPager.getCurrentItem() == i && tmp.mode == 0 && tmp.count > 0) {
                    MsgFacade.getInstance().consumePromptRedDotState(bizID);
                } else {
                    tabView.showBadge(tmp);
                }
            }
        });

    }
}
