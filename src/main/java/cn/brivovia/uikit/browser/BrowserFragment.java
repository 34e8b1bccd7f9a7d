/*
 * Hosts a set of browser tabs in a fragment by building a MultiTabViewImpl delegate, to which
 * every IMultiTabView method here forwards. On creation it reads the tab parameters from the
 * fragment arguments and adds a BrowserTabContainer that fills the content container, with an
 * adapter fed by those parameters. The presenter goes into the delegate only after this frame is
 * built. A back press is offered first to the selected tab's page history and then to the base
 * fragment. On destroy the container's views are removed before the delegate is torn down.
 */
package cn.brivovia.uikit.browser;

import android.os.Bundle;
import android.widget.FrameLayout;

import cn.brivovia.library.mvp.BasePresenter;
import cn.brivovia.library.mvp.adapter.BaseListModel;
import cn.brivovia.uikit.framework.AGBaseFragment;
import cn.brivovia.uikit.multitabview.IMultiTabView;
import cn.brivovia.uikit.multitabview.ITabView;
import cn.brivovia.uikit.multitabview.MultiTabViewImpl;
import cn.brivovia.uikit.multitabview.ViewPagerAdapter;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.R;

import java.util.List;

public class BrowserFragment extends AGBaseFragment implements IMultiTabView<BrowserTab> {
    /**
     * PARAM
     */
    BrowserParam mBrowserParam;

    /**
     * <p>
     * UI COMPONENTS
     */
    IMultiTabView<BrowserTab> mMultiTabView;
    BrowserTabContainer mBrowserTabContainer;

    @Override
    public Class getHostActivity() {
        return MainActivity.class;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_base_root_layout;
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        // The delegate must exist before initBrowserFrame runs, because setTabViewFactory and
        // setOnSelectedTabViewListener there forward to it; built later, those calls would hit a
        // null field.
        mMultiTabView = new MultiTabViewImpl();
        initBrowserFrame(getBundleArguments());
        setPresenter(new BrowserMultiTabView(this));
    }

    /**
     * Copies each non-null TabParam into one list model, which the item factory and the adapter
     * share so both see the same items; a null list gives an empty model, and [a, null, b] gives
     * two items.
     */
    protected ViewPagerAdapter createAdapter() {
        BaseListModel baseListModel = new BaseListModel();

        List<TabParam> paramList = mBrowserParam.getTabParams();
        if (paramList != null) {
            for (TabParam param : paramList) {
                if (param != null) {
                    baseListModel.addItem(param);
                }
            }
        }
        TabItemViewFactory factory = new TabItemViewFactory(this, baseListModel);
        return new ViewPagerAdapter(baseListModel, factory);
    }

    protected void initBrowserFrame(Bundle args) {
        mBrowserParam = BrowserParam.parse(args);

        // The tab view factory is set on the delegate before the adapter is built and attached
        // below.
        setTabViewFactory(new BrowserTabViewFactory());

        // With no content container nothing else is set up, and mBrowserTabContainer stays null.
        FrameLayout container = (FrameLayout) $(R.id.fragment_content_container);
        if (container != null) {
            // 创建 ViewPager
            mBrowserTabContainer = new BrowserTabContainer(getContext());
            mBrowserTabContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.addView(mBrowserTabContainer);

            // 设置适配器
            mBrowserTabContainer.setAdapter(createAdapter());
            mBrowserTabContainer.addOnPageChangeListener(new PageChangeListener(this));
            // The adapter is attached whatever the count: with zero or fewer tabs only a toast is
            // shown, with exactly one the TabSelectListener is attached, and with two or more no
            // selection listener is set here.
            if (mBrowserParam.getTabCount() > 0) {
                if (mBrowserParam.getTabCount() <= 1) { // 只有一个 TAB
                    setOnSelectedTabViewListener(new TabSelectListener(this));
                }
            } else {
                NGToast.show("[程序出小差]请尝试刷新页面或关闭重启");
            }
        }
    }

    @Override
    public void setTabViewFactory(ITabView.Factory<BrowserTab> factory) {
        mMultiTabView.setTabViewFactory(factory);
    }

    @Override
    public ITabView.Factory<BrowserTab> getTabViewFactory() {
        return mMultiTabView.getTabViewFactory();
    }

    @Override
    public BrowserTab currentSelected() {
        return mMultiTabView.currentSelected();
    }

    @Override
    public void addTabView(ITabView tabView) {
        mMultiTabView.addTabView(tabView);
    }

    @Override
    public void addTabView(int position, ITabView tabView) {
        mMultiTabView.addTabView(position, tabView);
    }

    @Override
    public void selectTabView(int position) {
        mMultiTabView.selectTabView(position);
    }

    @Override
    public void selectTabView(ITabView tabView) {
        mMultiTabView.selectTabView(tabView);
    }

    @Override
    public void closeTabView(int position) {
        mMultiTabView.closeTabView(position);
    }

    @Override
    public void closeTabView(ITabView tabView) {
        mMultiTabView.closeTabView(tabView);
    }

    @Override
    public void setOnSelectedTabViewListener(IMultiTabView.OnSelectedTabViewListener listener) {
        mMultiTabView.setOnSelectedTabViewListener(listener);
    }

    @Override
    public BasePresenter getPresenter() {
        return mMultiTabView.getPresenter();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mMultiTabView.setPresenter(presenter);
    }

    @Override
    public boolean isActive() {
        // The fragment counts as active until it is detached.
        return !isDetached();
    }

    @Override
    public void onDestroy() {
        // Views are removed from the container first, so the tab container is detached before the
        // delegate's onDestroy and the base fragment's teardown run.
        FrameLayout container = (FrameLayout) $(R.id.fragment_content_container);
        if (container != null) {
            container.removeAllViews();
        }
        if (mMultiTabView != null) {
            mMultiTabView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        boolean handle = false;
        BrowserTab currentTab = currentSelected();
        // If the selected tab has page history it steps back, and the short-circuit below then
        // skips super.onBackPressed; otherwise the base fragment decides.
        if (currentTab != null && currentTab.canGoBack()) {
            currentTab.goBack();
            handle = true;
        }

        handle = handle || super.onBackPressed();
        return handle;
    }
}
