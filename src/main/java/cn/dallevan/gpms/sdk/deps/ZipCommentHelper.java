package cn.dallevan.gpms.sdk.deps;

import com.selberix.yzb.channel.sdk.deps.FileStreams;

import java.io.IOException;

public class ZipCommentHelper {

    public static byte[] readComment(String uri) throws IOException {
        return FileStreams.open(uri);
    }
}
