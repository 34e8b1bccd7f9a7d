/*
 * Opens the file as a JAR and checks for the files of a signed JAR. It needs a .SF file plus a
 * .RSA, .DSA or .EC file among the non-directory entries whose names start with META-INF. If
 * either is missing the result code is -11. Open or read failures become file-not-found,
 * not-accessible or unknown-error results, and the JAR is closed on every path.
 */
package com.selberix.yzb.channel.sdk.resource.check;

import com.selberix.channel.sdk.ChannelContext2;
import com.selberix.channel.sdk.ChannelResult;
import com.selberix.channel.sdk.Checker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@SuppressWarnings({"unused"})
public class MetaInfChecker implements Checker {

    private static final String metaInfPrefix = "META-INF";

    private static final String sfSuffix = ".SF";
    private static final String rsaSuffix = ".RSA";
    private static final String dsaSuffix = ".DSA";
    private static final String ecSuffix = ".EC";

    @Override
    public ChannelResult check(String filePath, ChannelContext2 context) {
        context.getTrace().append("-> check meta ->");
        ChannelResult result = new ChannelResult();
        JarFile jar = null;
        try {
            jar = new JarFile(filePath);
            final Enumeration<JarEntry> i = jar.entries();
            boolean hasSF = false, hasRSA = false;
            while (i.hasMoreElements()) {
                final JarEntry entry = i.nextElement();
                // The prefix has no trailing slash and the suffix tests are case-sensitive.
                // META-INF/CERT.SF together with META-INF/CERT.RSA passes, while META-INF/cert.rsa
                // would not count.
                if (!entry.isDirectory() && entry.getName().startsWith(metaInfPrefix)) {
                    if (entry.getName().endsWith(sfSuffix)) {
                        hasSF = true;
                    }
                    // Despite its name, hasRSA is also set by .EC and .DSA files.
                    if (entry.getName().endsWith(rsaSuffix) || entry.getName().endsWith(ecSuffix) ||
                            entry.getName().endsWith(dsaSuffix)) {
                        hasRSA = true;
                    }
                }
            }
            if (!hasSF || !hasRSA) {
                result = new ChannelResult(-11, "not has meta");
            } else {
                result.getDetail().setPassed(hasSF && hasRSA);
            }
        } catch (FileNotFoundException e) {
            result = ChannelResult.fileNotFound(filePath, e);
        } catch (SecurityException e) {
            result = ChannelResult.fileNotAccessible(filePath, e);
        } catch (Exception e) {
            result = ChannelResult.unknownError(filePath, e);
        } finally {
            // Close failures are swallowed so they cannot replace the result already chosen.
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException ignore) {
                }
            }
        }
        return result;
    }
}
