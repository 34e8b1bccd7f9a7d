package cn.dallevan.gpms.sdk.deps;

import com.selberix.yzb.channel.sdk.deps.PropertiesFiles;

import java.io.IOException;
import java.util.Properties;

public class ZipPackInfoHelper {

    public static Properties readProperty(byte[] comment) throws IOException {
        return PropertiesFiles.load(comment);
    }
}
