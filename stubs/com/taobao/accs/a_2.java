// Stand-in for the Taobao ACCS push SDK's client (outside code; the obfuscated class and method
// names are the ones the app calls). No push server is reached: binding the app to a service
// answers the receiver on the main thread with success (200) once the client was initialised
// with a config whose app key matches ACCSManager's, else with an error code; b(userId) binds a
// user the same way.
package com.taobao.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    public static final int SUCCESS = 200;
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static volatile a_2 client;
    private final AccsClientConfig config;
    private final Map<String, IAppReceiver> receivers = new HashMap<String, IAppReceiver>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private a_2(AccsClientConfig config) {
        this.config = config;
    }

    /** Sets the environment the client runs in. */
    public static void a(Context context, int env) {
        ACCSManager.env = env;
    }

    /** Initialises the client with its configuration. */
    public static void a(Context context, AccsClientConfig config) throws AccsException {
        if (config == null) {
            throw new AccsException("config null");
        }
        client = new a_2(config);
    }

    /** The client made by the last initialisation, or null. */
    public static a_2 a() {
        return client;
    }

    /** Binds the app to a service and reports the result to the receiver. */
    public void a(String serviceId, final IAppReceiver receiver) {
        synchronized (receivers) {
            receivers.put(serviceId, receiver);
        }
        final int code = config.appKey.equals(ACCSManager.appKey) ? SUCCESS : ERROR_NOT_INITIALIZED;
        main.post(new Runnable() {
            @Override
            public void run() {
                receiver.onBindApp(code);
            }
        });
    }

    /** Binds a user to every receiver bound so far. */
    public void b(final String userId) {
        final IAppReceiver[] bound;
        synchronized (receivers) {
            bound = receivers.values().toArray(new IAppReceiver[0]);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IAppReceiver receiver : bound) {
                    receiver.onBindUser(userId, SUCCESS);
                }
            }
        });
    }
}
