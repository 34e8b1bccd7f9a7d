package cn.brivovia.library.optsurvive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Helper of {@link MainForeService}: it takes the same foreground notification id and stops at
 * once, which takes the notification away while MainForeService stays in the foreground.
 */
public class MainAssistService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        MainForeService.showForegroundNotification(this);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
