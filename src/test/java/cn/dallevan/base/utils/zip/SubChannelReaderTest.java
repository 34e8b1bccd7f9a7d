package cn.dallevan.base.utils.zip;

import static org.junit.Assert.assertEquals;

import com.selberix.channel.sdk.ChannelHelper;
import com.selberix.channel.sdk.TestApks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubChannelReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void subChannelWrittenIntoTheApkIsReadBackThroughTheGpmsClient() throws Exception {
        String v2 = TestApks.make(folder.newFile("v2.apk"), true);
        ChannelHelper.writeChannel(v2, "sub_v2".getBytes("UTF-8"), null);
        assertEquals("sub_v2", SubChannelReader.readChannelFromClient(v2));

        String v1 = TestApks.make(folder.newFile("v1.apk"), false);
        assertEquals("", SubChannelReader.readChannelFromClient(v1));
        ChannelHelper.writeChannel(v1, "sub_v1".getBytes("UTF-8"), null);
        assertEquals("sub_v1", SubChannelReader.readChannelFromClient(v1));
        assertEquals("sub_v1", SubChannelReader.readChannel(v1));
    }
}
