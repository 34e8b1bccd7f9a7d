package cn.brivovia.library.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.brivovia.library.stat.log.NGLog;

/**
 * Non-main process proxy, to provide IPC processing capabilities to the application
 */
public class BackProcessProxy extends Service {

    private static final String TAG = "BackProcessProxy";

    private static final NGLog logger = NGLog.getLogger(BackProcessProxy.class.getName());

    /**
     * Pipe to the foreground process. It is taken from binder.mRemote, which the foreground sets
     * through setRemoteStub after binding.
     */
    private static IPipe remotePipe;
    private static IBinder binder;

    private static boolean bound = false;

    /**
     * Remote call method, its main business, packaging the parameters, and then launch the AIDL call
     *
     * @param businessClass Business class name
     * @param callback      Callback of the call
     */
    public static boolean send(Class<? extends IIPCBusiness> businessClass, IIPCCallback callback) {
        // Sends an empty Bundle when none is given.
        return send(businessClass, callback, new Bundle());
    }

    public static boolean send(Class<? extends IIPCBusiness> businessClass, IIPCCallback callback, Bundle bundle) {
        boolean ok = true;
        // Picks up the remote pipe lazily. binder is always the ProcessPipe created in onBind, so
        // the cast holds.
        if (remotePipe == null && binder != null) {
            remotePipe = ((ProcessPipe) binder).mRemote;
        }
        if (remotePipe != null) {
            try {
                remotePipe.send(businessClass.getCanonicalName(), bundle, callback);
            } catch (Throwable th) {
                th.printStackTrace();
                // Any failure, including RemoteException, is reported as false rather than thrown.
                ok = false;
            }
        } else {
            // false here means no bind yet, or the foreground has not set its stub yet.
            ok = false;
            logger.debug("BackProcessProxy# mForeProcessPipe == null");
        }
        return ok;
    }

    public static Bundle sendSync(Class<? extends IIPCBusiness> businessClass) {
        return sendSync(businessClass, new Bundle());
    }

    public static Bundle sendSync(Class<? extends IIPCBusiness> businessClass, Bundle bundle) {
        Bundle result = null;
        if (remotePipe == null && binder != null) {
            remotePipe = ((ProcessPipe) binder).mRemote;
        }
        if (remotePipe != null) {
            try {
                result = remotePipe.sendSync(businessClass.getCanonicalName(), bundle);
            } catch (Throwable th) {
                th.printStackTrace();
                // Failures return a Bundle flagged ipc_error instead of null, so callers check
                // that key.
                result = new Bundle();
                result.putBoolean("ipc_error", true);
            }
        } else {
            logger.debug("BackProcessProxy# mForeProcessPipe == null");
            result = new Bundle();
            result.putBoolean("ipc_error", true);
        }
        return result;
    }

    /**
     * Non-main process started asynchronously, if you want to know, whether the Service starts
     *
     * @return bound the status of true is Service of non-main process has started
     */
    public static boolean isBound() {
        return bound;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.debug("IPC#BackProcessProxy onBind");
        // A new ProcessPipe for each bind; its mRemote stays null until the client calls
        // setRemoteStub.
        binder = new ProcessPipe();
        bound = true;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.debug("IPC#BackProcessProxy onUnbind");
        // Clears all static state, so the next send reads the pipe again from a fresh binder.
        binder = null;
        remotePipe = null;
        bound = false;
        return super.onUnbind(intent);
    }
}
