/*
 * Process-wide holder for the networking setup. init takes a RemoteConfig made with ConfigBuilder
 * and creates the request factory, the DNS manager and the interceptor list that RemoteObject
 * reads on every call. init must run before getRequestFactory or getDnsManager, because both read
 * fields that only setup assigns. destroy releases only the DNS side.
 */
package cn.dallevan.base.remote;

import android.content.Context;

import okhttp3.Interceptor;
import cn.dallevan.base.remote.dns.DnsManager;
import cn.dallevan.base.remote.dns.IDnsAdapter;
import cn.dallevan.base.remote.dns.RemoteDns;

import java.util.ArrayList;
import java.util.List;

public class RemoteManager {

    private RemoteRequestFactory mRequestFactory;
    private DnsManager dnsManager;
    private RemoteConfig config;
    private List<Interceptor> interceptors = new ArrayList<Interceptor>();
    private RemoteStat stat = new RemoteStat();
    private static volatile RemoteManager instance;
    private boolean debugMode = false;

    /**
     * Double-checked locking: the volatile field lets threads that arrive after creation skip the
     * lock, and the second null check inside the lock stops two racing threads from each building
     * an instance.
     */
    public static RemoteManager getInstance() {
        if (instance == null) {
            synchronized (RemoteManager.class) {
                if (instance == null) {
                    instance = new RemoteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call runs setup again, which replaces the factory and DNS manager and appends one more
     * RemoteInterceptor to the shared list.
     */
    public void init(RemoteConfig config) {
        this.config = config;
        this.setup();
    }

    public RemoteRequestFactory getRequestFactory() {
        return mRequestFactory;
    }

    /**
     * Returns the RemoteDns built by the adapter, which is null when the config had no
     * IDnsAdapter. RemoteStat checks for that null.
     */
    public RemoteDns getDnsManager() {
        return dnsManager.getRemoteDns();
    }

    public RemoteStat getStat() {
        return this.stat;
    }

    /**
     * The live list is returned, and RemoteObject adds each entry as a network interceptor on
     * every client it builds.
     */
    public List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    public boolean isDebugMode() {
        return debugMode;
    }


    public void destroy() {
        if (dnsManager != null) {
            dnsManager.destroy();
        }
    }

    /**
     * The order matters because the factory needs the DNS class and the DnsManager needs the
     * context and adapter, all taken from config.
     */
    private void setup() {
        this.debugMode = config.debug;
        mRequestFactory = RemoteRequestFactory.create();
        mRequestFactory.setDnsClass(config.dnsClass);
        dnsManager = new DnsManager();
        dnsManager.init(config.context, config.dnsAdapter);
        interceptors.add(new RemoteInterceptor());
    }

    public static class RemoteConfig {
        Context context;
        Class dnsClass;
        IDnsAdapter dnsAdapter;
        boolean debug = false;

        /**
         * All setters change one RemoteConfig, and build returns that same instance, so calling a
         * setter after build still changes the built config.
         */
        public static class ConfigBuilder {
            RemoteConfig config;

            public ConfigBuilder(Context context) {
                this.config = new RemoteConfig();
                config.context = context;
            }

            public ConfigBuilder setDnsAdapter(IDnsAdapter adapter) {
                config.dnsAdapter = adapter;
                return this;
            }

            public ConfigBuilder setDnsClass(Class dnsClass) {
                config.dnsClass = dnsClass;
                return this;
            }

            public ConfigBuilder setDebug(boolean debug) {
                config.debug = debug;
                return this;
            }

            public RemoteConfig build() {
                return this.config;
            }
        }
    }
}
