/*
 * Loads the file at filePath as properties and copies each key and its property value into the
 * result's detail. A missing file, a security failure and any other exception each map to their
 * own ChannelResult factory, and each call appends a step to the context trace.
 */
package com.selberix.yzb.channel.sdk.resource.read;

import com.selberix.channel.sdk.ChannelContext2;
import com.selberix.channel.sdk.ChannelReader;
import com.selberix.channel.sdk.ChannelResult;
import com.selberix.yzb.channel.sdk.deps.FileStreams;
import com.selberix.yzb.channel.sdk.deps.PropertiesFiles;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CommentReader implements ChannelReader {
    @Override
    public ChannelResult doRead(String filePath, ChannelContext2 context) {
        context.getTrace().append("-> read comment ->");
        ChannelResult result = new ChannelResult();
        try {
            Properties properties = PropertiesFiles.load(FileStreams.open(filePath));
            // If load returns null, the fresh result is returned with no values set.
            if (properties != null) {
                Map map = new HashMap();
                for (Object key : properties.keySet()) {
                    // Each key is turned into a string before the lookup, so the map always has
                    // String keys.
                    map.put("" + key, properties.getProperty("" + key));
                }
                result.getDetail().setValues(map);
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
