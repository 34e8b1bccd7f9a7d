package com.selberix.channel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A jar with v1 signature files, and optionally an APK Signing Block holding one v2 pair. */
    private String apk(String name, boolean withSigningBlock) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String entry : new String[]{"classes.dex", "META-INF/CERT.SF", "META-INF/CERT.RSA"}) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(entry.getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        byte[] data = bytes.toByteArray();
        if (withSigningBlock) {
            ByteBuffer eocd = ByteBuffer.wrap(data, data.length - 22, 22).order(ByteOrder.LITTLE_ENDIAN);
            int centralDir = eocd.getInt(data.length - 22 + 16);
            byte[] signature = "v2 signature".getBytes("UTF-8");
            ByteBuffer block = ByteBuffer.allocate(12 + signature.length + 32).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(block.capacity() - 8).putLong(signature.length + 4).putInt(0x7109871a).put(signature)
                    .putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes("UTF-8"));
            ByteBuffer out = ByteBuffer.allocate(data.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            out.put(data, 0, centralDir).put(block.array()).put(data, centralDir, data.length - centralDir);
            out.putInt(out.capacity() - 22 + 16, centralDir + block.capacity());
            data = out.array();
        }
        File file = folder.newFile(name);
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(data);
        stream.close();
        return file.getPath();
    }

    @Test
    public void channelWrittenIntoTheSigningBlockIsReadBack() throws Exception {
        String path = apk("v2.apk", true);
        assertTrue(ChannelHelper.getV2BlockSize(path) > 0);

        ChannelResult written = ChannelHelper.writeChannel(path, "ch_v2".getBytes("UTF-8"),
                Collections.singletonMap("gameId", "42"));
        assertTrue(written.getMessage(), written.isSuccess());

        Map<String, String> values = ChannelHelper.readChannel(path).getDetail().getValues();
        assertEquals("ch_v2", values.get("c"));
        assertEquals("42", values.get("gameId"));
        assertTrue(values.containsKey("encryptType"));
        // the zip is still readable after the block grew
        new java.util.zip.ZipFile(path).close();

        ChannelResult again = ChannelHelper.writeChannel(path, "ch_other".getBytes("UTF-8"), null);
        assertEquals(ChannelResult.ALREADY_WRITTEN, again.getCode());
        assertFalse("a fake v2 signature does not verify", ChannelHelper.checkChannel(path).getDetail().isV2Passed());
    }

    @Test
    public void withoutSigningBlockTheChannelGoesIntoTheZipComment() throws Exception {
        String path = apk("v1.apk", false);
        assertNull(ChannelHelper.readChannel(path).getDetail().getValues());

        ChannelResult written = ChannelHelper.writeChannel(path, "ch_v1".getBytes("UTF-8"), null);
        assertTrue(written.getMessage(), written.isSuccess());
        assertEquals("ch_v1", ChannelHelper.readChannel(path).getDetail().getValues().get("c"));
        assertEquals(ChannelResult.INVALID_MESSAGE, ChannelHelper.writeChannel(path, new byte[0], null).getCode());
    }
}
