package cn.dallevan.ftimpl.actwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.ToastUtil;
import cn.dallevan.ftimpl.actwindow.adapter.ActGroupPagerAdapter;
import cn.dallevan.ftimpl.actwindow.model.ActModel;
import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.ftimpl.actwindow.model.ActWindowData;
import cn.dallevan.ftimpl.actwindow.model.ActWindowInfo;

import java.util.List;

/**
 * 打开活动窗口：一组一页，页内左侧是规则tab；传入的 bizId 决定先显示哪一组的哪个规则
 */
public class ActWindowLauncher {

    private static final String TAG = "act#ActWindowLauncher";

    public static void showActWindow(final Activity activity, SDKParams params) {
        final String bizId = SDKParams.get(params, "bizId", null);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity, bizId);
            }
        });
    }

    private static void show(Activity activity, String bizId) {
        ActWindowInfo info = ActModel.getInstance().getActWindowInfo();
        if (info == null || info.actList == null || info.actList.isEmpty()) {
            LogHelper.w(TAG, "showActWindow: no activity window data");
            ToastUtil.show("暂无活动");
            return;
        }
        final List<ActWindowData> groups = info.actList;
        Pair<Integer, Integer> highlight = findHighlight(groups, bizId);
        LogHelper.d(TAG, "showActWindow bizId:" + bizId + ", group:" + highlight.first + ", rule:" + highlight.second);

        View root = LayoutInflater.from(activity).inflate(RHelper.getLayout("fly_act_activity_layout"), null);
        final ViewPager viewPager = (ViewPager) root.findViewById(RHelper.getId("view_pager"));
        final ViewGroup tabLayout = (ViewGroup) root.findViewById(RHelper.getId("tab_layout"));
        View closeView = root.findViewById(RHelper.getId("iv_close"));

        final ActGroupPagerAdapter adapter = new ActGroupPagerAdapter(groups, highlight);
        viewPager.setAdapter(adapter);

        // One title tab per group; the tab of the current page is selected.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(activity)
                    .inflate(RHelper.getLayout("fly_act_window_tab_item"), tabLayout, false);
            tab.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabLayout.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(tabLayout, position);
            }
        });
        viewPager.setCurrentItem(highlight.first);
        selectTab(tabLayout, highlight.first);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Frees the pages and stops their red dot listening.
                adapter.releaseViews();
            }
        });
        dialog.show();
    }

    private static void selectTab(ViewGroup tabLayout, int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * (group index, rule index) of the first rule whose bizId matches; (0, 0) when none does.
     */
    private static Pair<Integer, Integer> findHighlight(List<ActWindowData> groups, String bizId) {
        if (!TextUtils.isEmpty(bizId)) {
            for (int i = 0; i < groups.size(); i++) {
                ActWindowData group = groups.get(i);
                if (group == null || group.rules == null) {
                    continue;
                }
                for (int j = 0; j < group.rules.size(); j++) {
                    ActRule rule = group.rules.get(j);
                    if (rule != null && bizId.equals(rule.bizId)) {
                        return new Pair<Integer, Integer>(i, j);
                    }
                }
            }
        }
        return new Pair<Integer, Integer>(0, 0);
    }
}
