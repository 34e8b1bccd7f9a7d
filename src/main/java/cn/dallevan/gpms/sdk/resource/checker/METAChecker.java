/*
 * Decides whether an archive carries a V1 signature by scanning its entries for a signature file
 * and a signature block file under META-INF, and reports the outcome as a Result. It appends a
 * step to the channel context's trace, opens the archive as a JarFile, walks every entry once, and
 * closes the file in a finally block. A missing file, an access failure and any other error are
 * each mapped to their own Result factory.
 */
package cn.dallevan.gpms.sdk.resource.checker;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.Result;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 判断文件是否存在 V1 META 签名
 */
public class METAChecker implements Checker {

    /**
     * Matched with startsWith on the full entry name rather than as a folder, so a nested path
     * such as "META-INF/sub/CERT.RSA" also counts.
     */
    private final static String V1_START_FLAG = "META-INF";
    /**
     * Suffixes are matched with endsWith, which is case-sensitive, so an entry named "cert.rsa"
     * would not count.
     */
    private final static String V1_END_FLAG_RSA = ".RSA";
    private final static String V1_END_FLAG_EC = ".EC";
    private final static String V1_END_FLAG_DSA = ".DSA";
    private final static String V1_END_FLAG_SF = ".SF";

    @Override
    public Result check(String uri, ChannelContext channelContext) {
        channelContext.getTrace().append("-> check meta ->");
        Result result = new Result();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(uri);
            Enumeration<JarEntry> jarEntryEnumeration = jarFile.entries();
            // The two flags are set independently and need not come from a matching pair; "A.SF"
            // plus "B.EC" is enough to pass.
            boolean hasSF = false;
            boolean hasSig = false;
            while (jarEntryEnumeration.hasMoreElements()) {
                JarEntry jarEntry = jarEntryEnumeration.nextElement();
                if (!jarEntry.isDirectory()) {
                    if (jarEntry.getName().startsWith(V1_START_FLAG)) {
                        if (jarEntry.getName().endsWith(V1_END_FLAG_SF)) {
                            hasSF = true;
                        }
                        if (jarEntry.getName().endsWith(V1_END_FLAG_RSA)
                                || jarEntry.getName().endsWith(V1_END_FLAG_EC)
                                || jarEntry.getName().endsWith(V1_END_FLAG_DSA)) {
                            hasSig = true;
                        }
                    }
                }
            }
            // Error code -11 is returned when either kind is absent; for example, an archive with
            // only CERT.SF leaves hasSig false and lands here.
            if (!hasSF || !hasSig) {
                result = new Result(-11, "not has meta");
            } else {
                // Both flags are true in this branch, so check is always set to true here.
                result.getResult().setCheck(hasSF && hasSig);
            }
        } catch (FileNotFoundException e) {
            result = Result.notFound(uri, e);
        } catch (SecurityException e) {
            result = Result.notAccess(uri, e);
        } catch (Exception e) {
            result = Result.unknown(uri, e);
        } finally {
            // jarFile stays null when the constructor throws, so close only runs on an opened
            // archive; a failing close is ignored and the result is kept.
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    // IGNORE
                }
            }
        }
        return result;
    }

}
