// Stand-in for the channel plugin (outside code: the channel's delegate that
// assets/dallevan/port.apk carries and names by its "entry-class" meta-data; SdkLoader also takes
// it from the app's own "entry-class" meta-data). It is the plain channel with no account system
// of its own: init goes to the SDK adapter and its outcome back to the game, and login, logout,
// pay and exit go to the adapter through the events the adapter takes (20003, 20005, 20014,
// 20012), with the activity under "activityMain".
package standin.channel;

import android.app.Activity;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.param.SDKParams;

public class ChannelPlugin extends BaseChannelAdapter {

    private final BaseReceiver receiver = new BaseReceiver() {
        @Override
        protected boolean handle(int eventCode, Object... payload) {
            switch (eventCode) {
                case 10001:
                    // the adapter's init succeeded: the game hears event 1
                    mInitState = InitState.INITED;
                    publish(20001);
                    return true;
                case 10002:
                    // the adapter has told the game (event 2); a later init starts again
                    mInitState = InitState.NO_INIT;
                    return true;
                case 20015:
                    // a new init replaces this plugin
                    detach();
                    return true;
                default:
                    return false;
            }
        }
    };

    public ChannelPlugin(ISdk sdkAdapter, IEventPublisher eventPublisher) {
        super(sdkAdapter, eventPublisher);
    }

    @Override
    public void login(Activity context, SDKParams params) {
        publish(20003, withActivity(context, params));
    }

    @Override
    public void logout(Activity context, SDKParams params) {
        publish(20005, withActivity(context, params));
    }

    @Override
    public void exit(Activity context, SDKParams params) {
        publish(20012, withActivity(context, params));
    }

    @Override
    public void call(String api, Activity activity, SDKParams params) {
        // the plain channel has no calls of its own
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        return mFTAdapter != null ? mFTAdapter.lifeCycle() : null;
    }

    @Override
    public void checkProtocol() {
    }

    private static SDKParams withActivity(Activity context, SDKParams params) {
        return (params != null ? params : new SDKParams()).put("activityMain", context);
    }
}
