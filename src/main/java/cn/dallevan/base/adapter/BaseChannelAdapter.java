/*
 * Base for channel adapters. It guards initialisation with a state check, hands init and role data
 * to a wrapped ISdk, and reports outcomes as numbered events through publish and as InitStat
 * results.
 */
package cn.dallevan.base.adapter;

import android.app.Activity;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.stat.init.InitStat;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;

/**
 * 渠道适配器基类，为实现ISdk接口提供基础实现</br>
 * 所有渠道适配器建议继承自该适配器
 */
public abstract class BaseChannelAdapter extends BaseAdapter implements ISdk
{

    /**
     * init moves this from NO_INIT to INITING only; isInitSuccess is true only when it equals
     * INITED.
     */
    public InitState mInitState = InitState.NO_INIT;
    protected ISdk mFTAdapter;

    public BaseChannelAdapter(ISdk sdkAdapter, IEventPublisher ebus)
    {
        super(ebus);
        mFTAdapter = sdkAdapter;
    }

    @Override
    public void init(Activity context, SDKParams params)
    {
        if (params == null)
        {
            params = new SDKParams();
        }
        switch (mInitState)
        {
        case NO_INIT:
            try
            {
                // Set before doInit, so a call to init made while doInit is still running takes
                // the INITING branch and does nothing; if doInit throws, the state stays INITING.
                mInitState = InitState.INITING;
                doInit(context, params);
            }
            catch (Exception e)
            {
                publish(20002, e.toString());
                LogHelper.e("BaseChannelAdapter", "初始化时出现问题:" + e.getMessage());
                //上报统计
                InitStat.reportResult(false, 7104, "初始化时出现问题:" + e.getMessage());
            }
            break;
        case INITED:
            // Already initialised: event 20001 is published again on every such call.
            publish(20001);
            break;
        case INITING:
            // 什么都不用做，等待
            break;
        default:
            throw new IllegalStateException("Unkown state:" + mInitState);
        }
    }

    /**
     * 开始执行初始化，子类可覆写此方法提供基础设置
     */
    protected void doInit(Activity context, SDKParams params)
    {
        if (null != mFTAdapter)
        {
            mFTAdapter.init(context, params);
        }
        else
        {
            // A null wrapped adapter is reported but not thrown, so init's catch block is not
            // reached.
            InitStat.reportResult(false, 7103, "doInit channel adapter is null!");
        }
    }

    @Override
    public void pay(Activity context, SDKParams params)
    {
        // Unlike in init, params is not defaulted here, so a null value throws.
        publish(20014, params.put("activityMain", context));
    }

    @Override
    public void setRoleData(Activity context, SDKParams params)
    {
        if (null != mFTAdapter)
        {
            mFTAdapter.setRoleData(context, params);
        }
    }

    public boolean isInitSuccess()
    {
        return InitState.INITED.equals(mInitState);
    }


}
