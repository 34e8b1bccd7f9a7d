package com.selberix.channel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelWrittenIntoTheSigningBlockIsReadBack() throws Exception {
        String path = TestApks.make(folder.newFile("v2.apk"), true);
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
    public void checkVerifiesARealV2SignatureAndRefusesAChangedFile() throws Exception {
        File apk = folder.newFile("signed.apk");
        Files.copy(getClass().getResourceAsStream("/channel/signed-v2.apk"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertTrue(ChannelHelper.checkChannel(apk.getPath()).getDetail().isV2Passed());

        byte[] changed = Files.readAllBytes(apk.toPath());
        changed[40] ^= 0xff; // inside the first entry, covered by the signed digest
        Files.write(apk.toPath(), changed);
        assertFalse(ChannelHelper.checkChannel(apk.getPath()).getDetail().isV2Passed());
    }

    @Test
    public void withoutSigningBlockTheChannelGoesIntoTheZipComment() throws Exception {
        String path = TestApks.make(folder.newFile("v1.apk"), false);
        assertNull(ChannelHelper.readChannel(path).getDetail().getValues());

        ChannelResult written = ChannelHelper.writeChannel(path, "ch_v1".getBytes("UTF-8"), null);
        assertTrue(written.getMessage(), written.isSuccess());
        assertEquals("ch_v1", ChannelHelper.readChannel(path).getDetail().getValues().get("c"));
        assertEquals(ChannelResult.INVALID_MESSAGE, ChannelHelper.writeChannel(path, new byte[0], null).getCode());
    }
}
