/*
 * Service that raises its process priority. bindKeepAlive binds to it with auto-create through a
 * no-op connection. On API level 23 and below, onCreate puts the service in the foreground with a
 * bare ongoing notification. Above level 17 it also starts MainAssistService. The service returns
 * no binder.
 */
package cn.brivovia.library.optsurvive;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.brivovia.library.stat.log.NGLog;

/**
 * 提高Service优先级的服务
 *
 */
public class MainForeService extends Service {

    private static final NGLog LOG = NGLog.getLogger(MainForeService.class.getName());

    // 绑定本服务用的空 connection
    private static ServiceConnection serviceConnection;

    /**
     * 绑定 {@link MainForeService}
     */
    public static void bindKeepAlive(final Context context) {
        if (context != null) {
            serviceConnection = new EmptyServiceConnection();
            Intent i = new Intent(context, MainForeService.class);
            try {
                context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                // Throwable is caught so that failures such as a SecurityException while binding
                // only log.
                LOG.error("do not have permission to bind to the given service.", new Object[0]);
            }
        }
    }

    @TargetApi(5)
    static void showForegroundNotification(Service service) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            // The notification id is the class's hash code, which is fixed within a process, so
            // repeated calls reuse a single id.
            service.startForeground(MainForeService.class.hashCode(), builder.build());
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    public MainForeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs only up to Android 6.0 (level 23); newer versions skip the foreground step
        // entirely.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            showForegroundNotification(this);
            // Above JELLY_BEAN_MR1 (17), that is, from level 18 up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                startService(new Intent(this, MainAssistService.class));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder still lets BIND_AUTO_CREATE create the service, but the connection's
        // onServiceConnected is never called.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
