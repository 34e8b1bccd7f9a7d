package cn.brivovia.library.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.brivovia.library.stat.log.NGLog;

/**
 * The main process agent, encapsulates the IPC communication implementation details, and provides remote call API.
 * This class cannot be executed on the main thread, otherwise it is easy to cause ANR when depends on binder
 */

public class ForeProcessProxy implements IIPCProxy {

    static final NGLog logger = NGLog.getLogger(ForeProcessProxy.class.getName());
    private static final String TAG = "ForeProcessProxy";

    /**
     * STATE_CONNECTED is written as the literal 1 in ForeServiceConnection, so change both
     * together.
     */
    private static final int STATE_DISCONNECTED = -1;
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_CONNECTED = 1;

    private Context context;

    /**
     * Static, so all ForeProcessProxy instances share these fields, and resetState on any of them
     * clears them.
     */
    static IPipe remotePipe; // remotePipe: pipe of the background process
    /**
     * Created once per connection and kept until resetState.
     */
    static IPipe localPipe; // localPipe: pipe of this process, handed to the background process

    // The only synchronization - connect
    final Object connectLock = new Object();

    // The current state of the connection. Non-threadsafe
    int connectionState = STATE_DISCONNECTED;
    /**
     * Set only by ForeServiceConnection on success. connect() and disconnect() test this flag,
     * while send() tests connectionState.
     */
    boolean connected = false;

    // Encapsulate asynchronous thread to ensure that only 1 thread is operated on the remote process,
    // so you will not produce race condition additionally
    private ExecutorService executor = null;

    // Whether the connection is requested again,
    // set true by ForeServiceConnection when setting up the pipe fails.
    // After reconnection, set false
    volatile boolean reconnectPending = false;

    // The callback when connected successfully in the primary process
    IConnectListener connectListener;

    private ServiceConnection serviceConnection = new ForeServiceConnection(this);

    public ForeProcessProxy(Context context) {
        this.context = context;
        // All connection work and queued sends run on this single thread, one after another.
        executor = Executors.newSingleThreadExecutor(new ForeThreadFactory(this));
    }

    /**
     * Replaces any earlier listener. When already connected, it is called at once on the calling
     * thread.
     */
    public void connect(final IConnectListener listener) {
        this.connectListener = listener;
        if (!connected) {
            executor.execute(new ConnectAndSendTask());
        } else {
            if (connectListener != null) {
                connectListener.onConnected();
            }
        }
    }

    public void disconnect() {
        if (connected) {
            // Unbinds only when connected; a bind still in progress is left alone.
            context.unbindService(serviceConnection);
            resetState();
        }
    }

    /**
     * Asynchronous binding logic
     */
    private class ConnectAndSendTask implements Runnable {
        private Class businessClass;
        private IIPCCallback callback;
        private Bundle bundle;

        public ConnectAndSendTask() {
            // No send
        }

        public ConnectAndSendTask(Class<? extends IIPCBusiness> businessClass, IIPCCallback callback, Bundle bundle) {
            this.businessClass = businessClass;
            this.callback = callback;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            switch (connectionState) {
                case STATE_DISCONNECTED:
                    long start = System.currentTimeMillis();
                    // Set before bindService, so the check below can tell whether the connection
                    // callback has already changed the state.
                    connectionState = STATE_CONNECTING;
                    Intent intent = new Intent(context, BackProcessProxy.class);
                    try {
                        // The ServiceConnection callbacks arrive later on the main thread, not on
                        // this one.
                        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                            // Binding refused: no callback will arrive, so do not wait.
                            resetState();
                            break;
                        }
                    } catch (Exception e) {
                        // bindService can throw, for example SecurityException. The state goes
                        // back to disconnected and nothing is sent.
                        resetState();
                        break;
                    }

                    // Blocking the thread, and waiting for notification
                    synchronized (connectLock) {
                        // Skipped if the callback already ran. Otherwise notifyAll wakes this
                        // thread, whether the pipe exchange succeeded or failed. The check is
                        // under the lock so that the callback's notifyAll cannot come between
                        // it and wait.
                        if (connectionState == STATE_CONNECTING) {
                            try {
                                logger.debug("ForeProcessProxy# connTask Lock wait");
                                connectLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        long cost = System.currentTimeMillis() - start; // Time spent waiting for the connection
                    }

                    if (businessClass != null) {
                        logger.debug("ForeProcessProxy# connTask run send");
                        // send() checks the state again. If the connection failed, it queues
                        // another ConnectAndSendTask.
                        send(businessClass, callback, bundle);
                    } else {  // Only to connect, not to execute the business
                        // Reconnect if ForeServiceConnection failed to set up the pipe
                        if (reconnectPending) {
                            // Queued behind this task on the same single thread, so the retry
                            // starts after this run returns.
                            executor.execute(new ConnectAndSendTask());
                            reconnectPending = false;
                        }
                    }
                    break;
                case STATE_CONNECTING:
                // Already connecting or connected: just send. send() queues the work again if the
                // connection is still not ready.
                case STATE_CONNECTED:
                    if (businessClass != null) {
                        logger.debug("ForeProcessProxy# connTask run send");
                        send(businessClass, callback, bundle);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean send(Class<? extends IIPCBusiness> businessClass, IIPCCallback callback, Bundle bundle) {
        boolean ok = true;
        // When not ready, the send is queued behind a connect attempt and true is returned even
        // though nothing has been sent yet.
        if (connectionState != STATE_CONNECTED || remotePipe == null) {
            executor.execute(new ForeProcessProxy.ConnectAndSendTask(businessClass, callback, bundle));
        } else {
            try {
                remotePipe.send(businessClass.getCanonicalName(), bundle, callback);
            } catch (Throwable th) {
                th.printStackTrace();
                ok = false;
            }
        }
        return ok;
    }

    @Override
    public Bundle sendSync(Class<? extends IIPCBusiness> businessClass, Bundle bundle) {
        Bundle result = null;
        // Not connected: start a new connection in the background and report an error
        if (connectionState == STATE_DISCONNECTED) {
            logger.debug("ForeProcessProxy# process pipe not connected");
            executor.execute(new ForeProcessProxy.ConnectAndSendTask());
            result = new Bundle();
            result.putBoolean("ipc_error", true);
        } else if (connectionState == STATE_CONNECTED && remotePipe != null) {  // Verify connectionState is for error handling
            // Normalization parameters
            if (bundle == null) {
                bundle = new Bundle();
            }
            try {
                result = remotePipe.sendSync(businessClass.getCanonicalName(), bundle);
            } catch (Throwable th) {
                th.printStackTrace();
                result = new Bundle();
                result.putBoolean("ipc_error", true);
            }
        }
        // null while connecting, or when connected with no pipe; callers must handle null as well
        // as ipc_error.
        return result;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Also clears the shared static pipes, so it affects every ForeProcessProxy instance.
     */
    final void resetState() {
        connectionState = STATE_DISCONNECTED;
        remotePipe = null;
        localPipe = null;
        connected = false;
    }
}
