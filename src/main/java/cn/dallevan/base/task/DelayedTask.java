/*
 * Runs a Runnable on a given Handler after a delay, then again every delay until cancel or a new
 * schedule, and keeps one pending chain per task. The subclasses bind it to UIHandler or
 * AsyncHandler.
 */
package cn.dallevan.base.task;

import android.os.Handler;

import cn.dallevan.base.utils.AsyncHandler;
import cn.dallevan.base.utils.UIHandler;

public class DelayedTask {

    Handler handler;
    private Runnable pending;
    private boolean repeating;

    private DelayedTask(Handler handler) {
        this.handler = handler;
    }

    private DelayedTask(Handler handler, boolean repeating) {
        this.handler = handler;
        this.repeating = repeating;
    }

    public synchronized boolean isPending() {
        return pending != null;
    }

    public synchronized void schedule(final long delay, final Runnable runnable) {
        // Rescheduling first removes the old chain, so only the newest runnable keeps repeating.
        if (pending != null) {
            cancel();
        }
        if(repeating){
            // With repeating set, the runnable also runs as soon as the handler reaches it and
            // then every delay; cancel does not remove this immediate post.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
        pending = new Runnable() {
            @Override
            public void run() {
                runnable.run();
                synchronized (DelayedTask.this) {
                    // Re-posts only while this wrapper is still the pending one, so a cancel or
                    // reschedule made while it runs stops the chain.
                    if (pending == this) {
                        handler.postDelayed(this, delay);
                    }
                }
            }
        };
        handler.postDelayed(pending, delay);
    }

    public synchronized void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public boolean isActive() {
        return pending != null;
    }

    public static class UiDelayedTask extends DelayedTask {

        public UiDelayedTask() {
            super(UIHandler.get());
        }

        public UiDelayedTask(boolean repeating) {
            super(UIHandler.get(), repeating);
        }

    }

    public static class AsyncDelayedTask extends DelayedTask {

        public AsyncDelayedTask() {
            super(AsyncHandler.getHandler());
        }

        public AsyncDelayedTask(boolean repeating) {
            super(AsyncHandler.getHandler(), repeating);
        }

    }
}
