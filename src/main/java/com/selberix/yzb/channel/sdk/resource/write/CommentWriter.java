/*
 * Writes the channel string and app info into the APK through PropertiesFiles, first to a
 * temporary file and then into the APK's place. The temp file sits in the APK's directory and is
 * named "comment_temp" followed by the APK's file name. Failures are returned as ChannelResult
 * values rather than thrown.
 */
package com.selberix.yzb.channel.sdk.resource.write;

import com.selberix.channel.sdk.ChannelContext2;
import com.selberix.channel.sdk.ChannelResult;
import com.selberix.channel.sdk.ChannelWriter;
import com.selberix.yzb.channel.sdk.deps.FileUtils;
import com.selberix.yzb.channel.sdk.deps.PropertiesFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class CommentWriter implements ChannelWriter {
    @Override
    public ChannelResult doWrite(String filePath, byte[] channelBytes, Map<String, String> appInfo, ChannelContext2 context) {
        context.getTrace().append("-> write comment ->");
        ChannelResult result = new ChannelResult();
        try {
            File apkFile = new File(filePath);
            String apkParent = apkFile.getParent();
            String comment_temp = apkParent + File.separator + "comment_temp" + apkFile.getName();
            // channelBytes are decoded as UTF-8; a null array throws and ends as unknownError.
            PropertiesFiles.write(filePath, comment_temp, new String(channelBytes, "UTF-8"), appInfo);
            File comment_tmp = new File(comment_temp);
            // If no temp file appears, the original APK is left in place and notWritable is
            // returned.
            if (!comment_tmp.exists() || !comment_tmp.isFile()) {
                result = ChannelResult.notWritable(filePath);
            } else {
                // The original is deleted before the rename because File.renameTo can fail when
                // the target exists on some platforms. If the rename still fails, the temp file is
                // copied over and then removed.
                FileUtils.delete(new File(filePath));
                if (!new File(comment_temp).renameTo(new File(filePath))) {
                    FileUtils.copy(comment_tmp, new File(filePath));
                    FileUtils.delete(comment_tmp);
                }
            }
        } catch (FileNotFoundException fnfe) {
            result = ChannelResult.fileNotFound(filePath, fnfe);
        } catch (SecurityException se) {
            result = ChannelResult.fileNotAccessible(filePath, se);
        } catch (Exception e) {
            result = ChannelResult.unknownError(filePath, e);
        }
        return result;
    }
}
