package cn.melbenex.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import cn.melbenex.library.aclog.Priorities;
import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.aclog.AcLogFacade;
import cn.melbenex.sdk.aclog.SdkAcLogItem;
import cn.melbenex.sdk.export.IXDataSdk;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataInitListener;
import cn.melbenex.sdk.export.XDataSdk;
import cn.melbenex.sdk.foreground.AppForegroundMonitor;
import cn.melbenex.sdk.foreground.StateListener;
import cn.melbenex.sdk.heartbeat.HeartBeat;
import cn.melbenex.sdk.heartbeat.HeartBeatListener;
import cn.melbenex.sdk.remote.RemoteObjectRegistry;
import cn.melbenex.sdk.remote.RemoteServices;
import cn.melbenex.sdk.report.SdkConfig;
import cn.melbenex.sdk.runtime.LocationHelper;
import cn.melbenex.sdk.url.ServerUrl;
import cn.melbenex.sdk.utils.AppContext;
import cn.melbenex.sdk.utils.SdkInitializer;

import java.util.Map;

/**
 * The SDK core behind XDataSdk. onCreate fills the info holders, opens the event log (cache, store
 * and scheduled upload to log.collect.agasdklog) and starts the heartbeat and the foreground
 * monitor; commitEvent queues one event in the log.
 */
public class XDataCore implements IXDataSdk {

    private static final String TAG = "XDataCore";
    private static final Logger LOG = Logger.getLogger(XDataCore.class.getName());

    private static final XDataCore INSTANCE = new XDataCore();

    private volatile boolean debug = false;
    private volatile boolean created = false;

    public static XDataCore getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return XDataSdk.VERSION;
    }

    @Override
    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void onCreate(InitParam param, XDataInitListener listener) {
        if (created) {
            listener.onSuccess();
            return;
        }
        try {
            if (param == null || param.context == null) {
                throw new XDataException("InitParam or its context is null");
            }
            AppContext.setContext(param.context);
            Context context = AppContext.getContext();
            ServerUrl.setUrl(param.apiServer);
            SdkInitializer.getInstance().init(context, param);
            RemoteObjectRegistry.getInstance().register(RemoteServices.class);

            AcLogFacade.init(context);
            // The report config tunes the log: send interval, batch, expiry and store size.
            SdkConfig config = SdkConfig.getInstance();
            AcLogFacade.setHighPrioritySendInterval(config.getUploadTime());
            AcLogFacade.setMaxFlushCount(config.getMaxUpload());
            AcLogFacade.setCacheTimeout(config.getExpire() * (long) AcLogFacade.MILLIS_PER_DAY);
            AcLogFacade.setMaxItemCount(config.getMaxStoreSize());
            AcLogFacade.initLogger(context);

            HeartBeat.getInstance().setListener(new HeartBeatListener() {
                @Override
                public void onHeartBeat() {
                    // Each beat (heartTime, the report interval) stores the cache and sends what is pending.
                    AcLogFacade.flush();
                    AcLogFacade.uploadAsync(Priorities.PRIORITY_HIGH);
                    AcLogFacade.uploadAsync(Priorities.PRIORITY_LOW);
                }
            });
            HeartBeat.getInstance().start();

            AppForegroundMonitor.getInstance().setListener(new StateListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == AppForegroundMonitor.STATE_FOREGROUND) {
                        HeartBeat.getInstance().resume();
                    } else if (state == AppForegroundMonitor.STATE_BACKGROUND) {
                        HeartBeat.getInstance().pause();
                        AcLogFacade.flush();
                    }
                }
            });
            AppForegroundMonitor.getInstance().start();

            LocationHelper.startGps();
            created = true;
        } catch (XDataException e) {
            listener.onFailed(e);
            return;
        } catch (Throwable t) {
            LOG.error(t);
            listener.onFailed(new XDataException("onCreate failed: " + t, t));
            return;
        }
        listener.onSuccess();
    }

    @Override
    public void onResume() {
        LocationHelper.resumeGps();
    }

    @Override
    public void onPause() {
        LocationHelper.pauseGps();
        AcLogFacade.flush();
    }

    @Override
    public void onDestroy() {
        created = false;
        HeartBeat.getInstance().stop();
        AppForegroundMonitor.getInstance().stop();
        LocationHelper.pauseGps();
        AcLogFacade.flush();
        AcLogFacade.shutdown();
    }

    @Override
    public void onUpdate(InitParam param) throws XDataException {
        if (!created) {
            throw new XDataException("XDataSdk is not created");
        }
        SdkInitializer.getInstance().switchAccount(AppContext.getContext(), param);
    }

    @Override
    public void commitEvent(String event, Map<String, String> params) throws XDataException {
        if (!created) {
            throw new XDataException("XDataSdk is not created");
        }
        if (TextUtils.isEmpty(event)) {
            throw new XDataException("event is empty");
        }
        SdkAcLogItem item = AcLogFacade.createItem(event);
        if (item == null) {
            throw new XDataException("event log is not open");
        }
        if (debug) {
            LOG.info(TAG, "commitEvent " + event + " " + params);
        }
        item.add(params);
        item.commit();
    }
}
