package cn.dallevan.crash;

import cn.dallevan.base.activity.ActivityDetector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app goes to the foreground (0) or the background (2), as
 * ActivityDetector sees it.
 */
public class ForeBackgroundMonitor {

    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_BACKGROUND = 2;

    private static final ForeBackgroundMonitor INSTANCE = new ForeBackgroundMonitor();

    private final List<IStateChanage> listeners = new CopyOnWriteArrayList<>();
    private boolean started = false;

    private final ActivityDetector.ActivityChangedListener detectorListener = new ActivityDetector.EmptyActivityChangedListener() {
        @Override
        public void onForegroundChanged(boolean isForeground) {
            int state = isForeground ? STATE_FOREGROUND : STATE_BACKGROUND;
            for (IStateChanage listener : listeners) {
                listener.update(state);
            }
        }
    };

    private ForeBackgroundMonitor() {
    }

    public static ForeBackgroundMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            ActivityDetector.getInstance().addListener(detectorListener);
        }
    }

    /**
     * Starts watching as well, so a listener added alone is told.
     */
    public void addStateListener(IStateChanage listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        start();
    }
}
