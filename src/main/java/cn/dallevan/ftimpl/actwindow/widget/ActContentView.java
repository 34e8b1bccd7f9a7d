/*
 * Activity detail panel that fetches the rule's activity through ActModel and shows one of four
 * screens: loading, failed, empty or content. setData starts a fetch only from the idle or failed
 * state. The fetch result comes back through onSuccess or onFail. A successful result fills the
 * list header with the time range and content and fills the list with rewards. It also pushes the
 * number of claimable rewards to MsgFacade as a red dot under the rule's bizId. Clicking the
 * status text while in the failed state fetches again.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dallevan.base.utils.AsyncCallback;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.TimeUtil;
import cn.dallevan.ftimpl.actwindow.adapter.RewardListAdapter;
import cn.dallevan.ftimpl.actwindow.model.ActModel;
import cn.dallevan.ftimpl.actwindow.model.ActFetchResult;
import cn.dallevan.ftimpl.actwindow.model.ActRewardList;
import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotInfo;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.ui.expand.ExpandableTextLayout;

public class ActContentView extends ActBaseView implements View.OnClickListener, AsyncCallback {

    private TextView statusText;
    private ListView listView;
    private TextView timeView;
    private ExpandableTextLayout contentView;
    private RewardListAdapter adapter;
    /**
     * This initializer runs after initViews(), which is called from the base constructor. That is
     * fine only because initViews never touches state.
     */
    private int state = STATE_IDLE;


    /**
     * STATE_IDLE is never passed to setState. It is only the starting value before the first
     * fetch.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_CONTENT = 3;
    private static final int STATE_EMPTY = 4;

    public ActContentView(Context context) {
        super(context);
    }

    public ActContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs during the base constructor. adapter and the view fields have no initializers, so the
     * assignments made here survive.
     */
    @Override
    protected void initViews() {
        Drawable s = SkinResources.getDrawable(getContext(), "act_native_content_bg");
        DensityUtil.setBackground(ActContentView.this, s);

        LayoutInflater param = LayoutInflater.from(getContext());
        param.inflate(RHelper.getLayout("fly_act_activity_content_layout"), this);
        // The header is inflated with no parent so it stays detached until addHeaderView attaches
        // it to the list.
        View headerView = param.inflate(RHelper.getLayout("fly_act_activity_content_list_header"), null);

        statusText = (TextView) findViewById(RHelper.getId("tv_loading"));
        statusText.setTextColor(SkinResources.getColor(getContext(), "tc_error_title"));
        listView = (ListView) findViewById(RHelper.getId("list_view"));

        timeView = (TextView) headerView.findViewById(RHelper.getId("tv_time"));
        contentView = (ExpandableTextLayout) headerView.findViewById(RHelper.getId("tv_content"));

        timeView.setTextColor(SkinResources.getColor(getContext(), "tc_native_time"));
        contentView.setTextColor(SkinResources.getColor(getContext(), "tc_native_content"));
        contentView.setToggleTextColor(SkinResources.getColor(getContext(), "tc_native_content_more"));
        contentView.setToggleTextSize(SkinResources.getSize(getContext(),"ts_native_content"));

        adapter = new RewardListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.addHeaderView(headerView);
    }

    @Override
    public void setData(ActRule data) {
        super.setData(data);
        // In loading, content or empty state a new rule only replaces data without fetching.
        // Because showInfo reads bizId from the current data when the result arrives, the rule
        // must not be null here.
        if (state == STATE_FAILED ||  state == STATE_IDLE) {
            setState(STATE_LOADING);//正在加载
            ActModel.getInstance().fetchActivity(this.data.activityId, this);
        }
    }

    @Override
    public void onSuccess(Object result) {
        showInfo((ActFetchResult) result);
    }

    public void showInfo(ActFetchResult result) {
        RedDotInfo info = new RedDotInfo();
        info.type = 1;

        // An empty result still reaches the red-dot update below, with a count of 0.
        if (result.isEmpty()) {
            setState(STATE_EMPTY);
            info.count = 0;
        } else {
            setState(STATE_CONTENT);//有了结果了
            String timeRange = formatActivityTime(result.startTime, result.endTime);
            timeView.setText(timeRange);
            String ret = "活动内容：" + result.content;
            contentView.setText(ret);
            // The adapter gets the bizId from the current rule but the activity ID from the
            // fetched result.
            adapter.setData(this.data.bizId, result.activityId, result.rewards);
            adapter.notifyDataSetChanged();

            // 统计可领取的奖励数作为红点数
            int rewardCount = (result.rewards == null) ? 0 : result.rewards.size();
            // Example: reward states CLAIMABLE, other, CLAIMABLE give a count of 2. A null
            // reward list gives 0.
            for (int i = 0; i < rewardCount; i++) {
                if (result.rewards.get(i).state == ActRewardList.STATE_CLAIMABLE) {
                    info.count += 1;
                }
            }
        }

        // The red dot is keyed by bizId and is rewritten on every success, empty results
        // included.
        MsgFacade.getInstance().updateOptRedDotState(this.data.bizId, info.count);
    }


    @Override
    public void onFail(int code, String msg) {
        setState(STATE_FAILED);
    }

    /**
     * Records the state and switches visibility. Only the failed state makes the status text
     * clickable; loading and empty remove the listener. STATE_IDLE has no case and would change
     * only the field.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_FAILED:
                listView.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(RHelper.getString("flysdk_load_failed"));
                // This view is the listener, and onClick checks the ID before retrying.
                statusText.setOnClickListener(this);
                break;
            case STATE_LOADING:
                listView.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(RHelper.getString("flysdk_loading"));
                statusText.setOnClickListener(null);
                break;
            case STATE_CONTENT:
                listView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                listView.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(RHelper.getString("flysdk_load_empty"));
                statusText.setOnClickListener(null);
                break;
        }

    }

    /**
     * Both ends use the same pattern, giving text such as "活动时间：yyyy.MM.dd HH:mm:ss - yyyy.MM.dd
     * HH:mm:ss".
     */
    private String formatActivityTime(long start, long end) {
        String startString = TimeUtil.formatDate(start, "yyyy.MM.dd HH:mm:ss");
        String endString = TimeUtil.formatDate(end, "yyyy.MM.dd HH:mm:ss");
        return "活动时间：" + startString + " - " + endString;
    }

    @Override
    public void onClick(View v) {
        // The ID check limits the retry to the status text. The retry repeats setData's fetch, so
        // data must already be set.
        if (v.getId() == RHelper.getId("tv_loading")) {
            setState(STATE_LOADING);//正在加载
            ActModel.getInstance().fetchActivity(this.data.activityId, this);
        }
    }
}
