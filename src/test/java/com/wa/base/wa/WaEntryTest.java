package com.wa.base.wa;

import static org.junit.Assert.assertTrue;

import com.wa.base.wa.config.CategoryConfig;
import com.wa.base.wa.env.WaEnvironment;
import com.wa.base.wa.net.WaNet;
import com.wa.base.wa.thread.WaThreads;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaEntryTest {

    @Test
    public void cachedStatIsFlushedAndUploadedThroughTheTransport() throws Exception {
        final StringBuilder sent = new StringBuilder();
        final CountDownLatch uploaded = new CountDownLatch(1);
        WaThreads.awaitStartUpload();
        WaEnvironment.getInstance().setContext(RuntimeEnvironment.getApplication());
        WaNet.setTransport(new WaNet.Transport() {
            @Override
            public int send(byte[] data) {
                try {
                    GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    sent.append(out.toString("UTF-8"));
                } catch (Exception e) {
                    sent.append("unreadable");
                }
                uploaded.countDown();
                return 200;
            }
        });

        WaEntry.setCategory("ctTest", new CategoryConfig(1));
        WaEntry.stat("ctTest", ParamBuilder.create().put("ev_ac", "open_page"));
        WaEntry.run(3); // flush, then upload

        assertTrue(uploaded.await(20, TimeUnit.SECONDS));
        assertTrue(sent.toString(), sent.toString().contains("ev_ac=open_page"));
    }
}
