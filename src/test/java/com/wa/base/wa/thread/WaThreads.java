package com.wa.base.wa.thread;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper for WA's handler threads. */
public class WaThreads {

    /**
     * Waits until the start's own WA work has run: the config update it queued on WA's thread (a
     * flush and an upload try) and the upload that posted to the background thread. Run later, it
     * would upload before a test's stat, and the test's upload would then be throttled.
     */
    public static void awaitStartUpload() throws InterruptedException {
        for (int type : new int[]{ThreadHelper.TYPE_DEFAULT, ThreadHelper.TYPE_BACKGROUND}) {
            final CountDownLatch done = new CountDownLatch(1);
            ThreadHelper.post(type, new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            assertTrue(done.await(30, TimeUnit.SECONDS));
        }
    }
}
