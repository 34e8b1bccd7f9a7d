/*
 * Routes IPC business calls out of the current process. The foreground process uses one
 * ForeProcessProxy, which init creates and connects with a ConnectForwarder; any other process
 * calls BackProcessProxy statically. send and sendSync choose the route on every call from
 * ServiceModule's foreground check. connectListener is read by ConnectForwarder when the
 * connection completes, so it has to be set before then to hear of that connection.
 */
package cn.brivovia.library.ipc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.brivovia.library.module.ServiceModule;
import cn.brivovia.library.stat.log.NGLog;

public class IPCManager {

    static final NGLog LOG = NGLog.getLogger(IPCManager.class.getName());

    private static final String TAG = "IPCManager";

    public static final String KEY_CMD = "cmd";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_IPC_ERROR = "ipc_error";

    private static IPCManager instance;

    private ForeProcessProxy pipe;

    IConnectListener connectListener;

    private IPCManager() {
    }

    public static IPCManager getInstance() {
        if (instance == null) {
            synchronized (IPCManager.class) {
                if (instance == null) {
                    instance = new IPCManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the foreground process creates the pipe; in any other process this only logs.
     */
    public void init(Context context) {
        Log.d("IPC#IPCManager", "init IPCManager");
        // 前台进程才初始化
        if (ServiceModule.getInstance().isForegroundProcess()) {
            initPipe(context);
        }
    }

    /**
     * Returns false without sending for a null businessClass, and otherwise returns what the
     * chosen proxy reports. A null callback or bundle is replaced, so the proxies never receive
     * null for either.
     */
    public boolean send(Class<? extends IIPCBusiness> businessClass, IIPCCallback callback, Bundle bundle) {
        boolean res = false;
        if (businessClass != null) {
            if (callback == null) {
                callback = new IIPCCallback.Stub() {
                    @Override
                    public void onCallback(Bundle bundle) {
                        // 空回调
                    }
                };
            }
            if (bundle == null) {
                bundle = Bundle.EMPTY;
            }
            // Any exception, including one from a pipe that init never created, leaves res false.
            try {
                if (ServiceModule.getInstance().isForegroundProcess()) {
                    res = pipe.send(businessClass, callback, bundle);
                } else {
                    res = BackProcessProxy.send(businessClass, callback, bundle);
                }
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * The reply is the return value. A caught exception gives null, and businessClass is not
     * checked for null.
     */
    public Bundle sendSync(Class<? extends IIPCBusiness> businessClass, Bundle bundle) {
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        Bundle result = null;
        try {
            if (ServiceModule.getInstance().isForegroundProcess()) {
                result = pipe.sendSync(businessClass, bundle);
            } else {
                result = BackProcessProxy.sendSync(businessClass, bundle);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The null check makes repeated init calls keep the first proxy and its connection.
     */
    private void initPipe(Context context) {
        if (pipe == null) {
            pipe = new ForeProcessProxy(context);
            pipe.connect(new ConnectForwarder(this));
        }
    }

    /**
     * A foreground process that has no pipe falls through to BackProcessProxy.isBound.
     */
    public boolean isConnected() {
        if (ServiceModule.getInstance().isForegroundProcess() && pipe != null) {
            return pipe.isConnected();
        } else {
            return BackProcessProxy.isBound();
        }
    }

    public void setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    // Callback that ignores the result
    static class IgnoreResultCallback extends IPCCallback {
        final IPCManager manager;

        IgnoreResultCallback(IPCManager manager) {
            this.manager = manager;
        }

        @Override
        public void onCallback(Bundle bundle) {
        }
    }
}
