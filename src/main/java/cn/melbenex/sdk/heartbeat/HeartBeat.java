/*
 * Runs a repeating heartbeat through one process-wide instance. start reads the interval from
 * preferences, raises it to at least one minute and schedules HeartBeatTask. Each tick calls
 * sendHeartBeat and then reschedules itself while running stays true. sendHeartBeat notifies the
 * listener only while running and the screen is unlocked. pause and resume only skip notifications
 * and keep the ticks going. start, stop and the task's rescheduling all hold this object's lock.
 */
package cn.melbenex.sdk.heartbeat;

import cn.melbenex.library.log.Logger;
import cn.melbenex.library.thread.AsyncExecutor;
import cn.melbenex.sdk.runtime.AppState;
import cn.melbenex.sdk.utils.prefs.PrefsUtil;

import java.util.concurrent.ScheduledFuture;

public class HeartBeat {

    /**
     * Only used to turn the interval into whole seconds for the start log message.
     */
    public static final long SECOND_MS = 1000L;

    /**
     * A stored preference below this is raised to it; for example, 30000 becomes 60000.
     */
    private static final int MIN_INTERVAL_MS = 1 * 60 * 1000;
    private static final int DEFAULT_INTERVAL_MS = 2 * 60 * 1000;

    private HeartBeatListener listener = null;


    private static Logger LOG = Logger.getLogger(HeartBeat.class.getName());
    /**
     * running controls both notification and rescheduling; paused only controls notification.
     */
    boolean running = false;
    boolean paused = false;

    /**
     * HeartBeatTask reads this on every reschedule, so ticks keep the interval chosen by the last
     * start.
     */
    Integer intervalMs = DEFAULT_INTERVAL_MS;

    final Runnable tick = new HeartBeatTask(this);

    /**
     * The tick waiting to run, set under this object's lock by start and by HeartBeatTask.
     */
    ScheduledFuture<?> pendingTick;

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        static HeartBeat INSTANCE = new HeartBeat();
    }

    private HeartBeat() {

    }
    public void setListener(HeartBeatListener listener) {
        this.listener = listener;
    }

    public static HeartBeat getInstance() {
        return SingletonHolder.INSTANCE;
    }

    final void sendHeartBeat() {
        // While the keyguard is up, a tick neither notifies nor logs, but HeartBeatTask still
        // reschedules.
        if (!AppState.isScreenLocked()) {
            if (running && listener != null) {
                listener.onHeartBeat();
            }
            LOG.info("HeartBeat 心跳");
        }
    }

    public synchronized void start() {
        // A start while already running does nothing, so a new interval preference only takes
        // effect after stop and start.
        if (!running) {
            running = true;
            intervalMs = PrefsUtil.xdataStore.get("cn.melbenex.xdatasdk.pref.heartTime", DEFAULT_INTERVAL_MS);
            if(intervalMs < MIN_INTERVAL_MS){
                intervalMs = MIN_INTERVAL_MS;
            }
            pendingTick = AsyncExecutor.schedule(intervalMs, tick);
            LOG.info("HeartBeat 启动心跳,间隔:" + intervalMs / SECOND_MS + "s");
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    /**
     * The listener is cleared, so it must be set again before a later start. A pending tick is
     * cancelled, so a later start runs a single chain of ticks.
     */
    public synchronized void stop() {
        LOG.info("HeartBeat 停止心跳");
        // running is cleared first, so a tick that is already executing sees false once it gets
        // the lock and does not reschedule.
        running = false;
        listener = null;
        if (pendingTick != null) {
            pendingTick.cancel(false);
        }
    }

}
