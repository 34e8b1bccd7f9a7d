package cn.melbenex.sdk.heartbeat;

/**
 * Called on each heartbeat (not while paused or with the screen locked), on the scheduler thread.
 */
public interface HeartBeatListener {
    void onHeartBeat();
}
