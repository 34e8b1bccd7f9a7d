/*
 * Searches the archive for an entry under assets/ whose name starts with UCGameConfig and ends
 * with .ini, reads its first line and passes it to M9security.decode. The text after "=" in the
 * decoded line is re-encoded with M9security.encode and stored under key "c" in the result value.
 * The archive is closed in a finally block, and failures map to not-found, no-access or unknown
 * results.
 */
package cn.dallevan.gpms.sdk.resource.reader;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.M9security;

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

/**
 * 读取文件里面的消息
 */
public class FileReader implements ChannelReader {

    public static final String FILE_START = "assets/UCGameConfig";
    public static final String FILE_END = ".ini";

    @Override
    public Result doRead(String uri, ChannelContext channelContext) {
        channelContext.getTrace().append("-> read file ->");
        Result result = new Result();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(uri);
            Enumeration<JarEntry> jarEntryEnumeration = jarFile.entries();
            while (jarEntryEnumeration.hasMoreElements()) {
                JarEntry jarEntry = jarEntryEnumeration.nextElement();
                if (!jarEntry.isDirectory()) {
                    // Entries are visited in enumeration order; the first match whose first line
                    // is not null is the one used.
                    if (jarEntry.getName().startsWith(FILE_START) && jarEntry.getName().endsWith(FILE_END)) {
                        InputStream in = jarFile.getInputStream(jarEntry);
                        // InputStreamReader without a charset reads with the platform default
                        // encoding.
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        // An empty matching file gives a null line, so the search moves on to the
                        // next matching entry.
                        String line = br.readLine();
                        if (line != null) {
                            Map<String, String> vals = new HashMap<String, String>();
                            String decodeLine = M9security.decode(line);
                            if (decodeLine != null && !"".equals(decodeLine)) {
                                // Only a line with exactly one "=" adds a value; "k=v" stores
                                // encode("v"), while "k" or "k=v=w" adds nothing.
                                String[] items = decodeLine.split("=");
                                if (items.length == 2) {
                                    vals.put("c", M9security.encode(items[1]));
                                }
                            }
                            // The map is set even when empty, and break ends the search after the
                            // first readable match.
                            result.getResult().setVal(vals);
                            break;
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            result = Result.notFound(uri, e);
        } catch (SecurityException e) {
            result = Result.notAccess(uri, e);
        } catch (Exception e) {
            result = Result.unknown(uri, e);
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    // Returning from finally replaces whatever result was built, including a
                    // successful one, when closing fails.
                    return Result.unknown(uri, e);
                }
            }
        }
        return result;
    }

}
