/*
 * Opens filePath as a jar and looks for a file entry whose name starts with CONFIG_PREFIX and ends
 * with CONFIG_SUFFIX and whose first line is not null. It turns that line into a map with at most
 * one entry, under key "c". ConfigLines does the line and value parsing, and the jar is closed in
 * finally however the read ends. At most one entry and one line are used.
 */
package com.selberix.yzb.channel.sdk.resource.read;

import com.selberix.channel.sdk.ChannelContext2;
import com.selberix.channel.sdk.ChannelReader;
import com.selberix.channel.sdk.ChannelResult;
import com.selberix.yzb.channel.sdk.deps.ConfigLines;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarConfigReader implements ChannelReader {

    public static final String CONFIG_PREFIX = "assets/UCGameConfig";
    public static final String CONFIG_SUFFIX = ".ini";

    @Override
    public ChannelResult doRead(String filePath, ChannelContext2 context) {
        context.getTrace().append("-> read file ->");
        ChannelResult result = new ChannelResult();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(filePath);

            Enumeration<JarEntry> jarEntryEnumeration = jarFile.entries();
            while (jarEntryEnumeration.hasMoreElements()) {
                JarEntry entry = jarEntryEnumeration.nextElement();
                if (!entry.isDirectory()) {
                    // Entries are visited in the order the jar lists them, so if several match,
                    // the earliest one with a first line is used.
                    if (entry.getName().startsWith(CONFIG_PREFIX) && entry.getName().endsWith(CONFIG_SUFFIX)) {
                        InputStream inputStream = jarFile.getInputStream(entry);

                        // InputStreamReader without a charset decodes with the platform default
                        // encoding.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String line = bufferedReader.readLine();
                        // An empty entry gives a null line, and the search moves on to the next
                        // match.
                        if (line != null) {
                            Map<String, String> m = new HashMap<String, String>();
                            String str = ConfigLines.parseLine(line);
                            if (str != null && !"".equals(str)) {
                                // The line needs exactly one '='. "x=y" maps "c" to
                                // parseValue("y"), while "x=y=z", or "x=" (one part after split),
                                // leaves the map empty. In every case the map is set and the loop
                                // stops.
                                String[] sps = str.split("=");
                                if (sps.length == 2) {
                                    String key = "c";
                                    m.put(key, ConfigLines.parseValue(sps[1]));
                                }
                            }
                            result.getDetail().setValues(m);
                            break;
                        }
                    }
                }
            }
        } catch (FileNotFoundException fnfe) {
            result = ChannelResult.fileNotFound(filePath, fnfe);
        } catch (SecurityException se) {
            result = ChannelResult.fileNotAccessible(filePath, se);
        } catch (Exception e) {
            result = ChannelResult.unknownError(filePath, e);
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    // Returning from finally replaces whatever result was built, so a close
                    // failure overrides a successful read or an earlier error.
                    return ChannelResult.unknownError(filePath, e);
                }
            }
        }
        return result;
    }
}
