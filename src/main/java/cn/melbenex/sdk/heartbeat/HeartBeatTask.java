/*
 * Performs one heartbeat tick. Unless paused, it notifies through HeartBeat. Then, under the
 * HeartBeat lock, it schedules this same task again after intervalMs and stores the future so that
 * stop can cancel it.
 */
package cn.melbenex.sdk.heartbeat;

import cn.melbenex.library.thread.AsyncExecutor;

class HeartBeatTask implements Runnable {

    final HeartBeat heartBeat;

    HeartBeatTask(HeartBeat heartBeat) {
        this.heartBeat = heartBeat;
    }

    @Override
    public void run() {

        if (!this.heartBeat.paused)
            this.heartBeat.sendHeartBeat();

        // reschedules itself while the heartbeat is running
        synchronized (this.heartBeat) {
            if (this.heartBeat.running)
                this.heartBeat.pendingTick = AsyncExecutor.schedule(this.heartBeat.intervalMs, this.heartBeat.tick);
        }

    }
}
