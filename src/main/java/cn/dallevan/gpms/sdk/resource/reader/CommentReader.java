/*
 * Reads the archive comment through ZipCommentHelper, parses it into Properties with
 * ZipPackInfoHelper and copies each property into a string map set as the result value. Failures
 * are mapped to not-found, no-access or unknown results.
 */
package cn.dallevan.gpms.sdk.resource.reader;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.ZipCommentHelper;
import cn.dallevan.gpms.sdk.deps.ZipPackInfoHelper;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取渠道打包 comment
 */
public class CommentReader implements ChannelReader {

    @Override
    public Result doRead(String uri, ChannelContext channelContext) {
        channelContext.getTrace().append("-> read comment ->");
        Result result = new Result();
        try {
            Properties properties = ZipPackInfoHelper.readProperty(ZipCommentHelper.readComment(uri));
            // With null properties the default Result is returned and no value is set.
            if (properties != null) {
                Map<String, String> val = new HashMap<String, String>();
                for (Object key : properties.keySet()) {
                    // Keys are turned into strings; Properties.getProperty yields null for any
                    // value that is not a String.
                    val.put("" + key, properties.getProperty("" + key));
                }
                result.getResult().setVal(val);
            }
        } catch (FileNotFoundException e) {
            result = Result.notFound(uri, e);
        } catch (SecurityException e) {
            result = Result.notAccess(uri, e);
        } catch (Exception e) {
            result = Result.unknown(uri, e);
        }
        return result;

    }
}
