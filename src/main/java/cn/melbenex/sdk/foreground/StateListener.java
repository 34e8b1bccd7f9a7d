package cn.melbenex.sdk.foreground;

/**
 * Gets the new AppForegroundMonitor state (STATE_FOREGROUND, STATE_TRANSITION, STATE_BACKGROUND)
 * on the main thread.
 */
public interface StateListener {
    void onStateChanged(int state);
}
