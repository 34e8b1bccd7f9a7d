/*
 * ZIP helpers built on the ZIP file layout. getZipCrc finds the end-of-central-directory record by
 * scanning backwards, then takes a CRC32 of the central directory bytes it points to. The extract
 * methods write all entries, or those under a prefix, below an output directory, checking each
 * target path with ensureInsideDir first. copyEntryToFile and extractEntry copy one entry to one
 * file and report success as a boolean.
 */
package com.selberix.framework.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class ZipUtils {


    /**
     * The CRC covers only the central directory, which lists every entry's name, size and CRC, so
     * it changes whenever any entry does; the file is closed in finally.
     */
    public static long getZipCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            return computeCrc(raf, findEndOfCentralDirectory(raf));
        } finally {
            raf.close();
        }
    }

    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * Size of the record when its trailing comment is empty, so it is the latest point in the file
     * where the record can start.
     */
    private static final int EOCD_MIN_LENGTH = 22;


    static EndOfCentralDirectory findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        // For a 100-byte file the scan starts at 78; stopOffset is 78 - 65536, clamped to 0, so
        // the whole file is searched. The 64K window allows for a comment of up to 65535 bytes.
        long scanOffset = fileLength - EOCD_MIN_LENGTH;
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        // 2 ^ 16 = 64K
        long stopOffset = scanOffset - 0x10000;
        if (stopOffset < 0) {
            stopOffset = 0;
        }
        // readInt reads big-endian, but ZIP stores fields little-endian, so the signature is
        // compared with its bytes reversed.
        int reversedEocdSignature = Integer.reverseBytes(EOCD_SIGNATURE);
        boolean found = false;
        do {
            raf.seek(scanOffset);
            if (raf.readInt() == reversedEocdSignature) {
                found = true;
                break;
            }
            scanOffset--;
        } while (scanOffset >= stopOffset);

        if (!found) {
            throw new ZipException("End Of Central Directory signature not found");
        }
        // After the signature read, these four 2-byte skips pass the disk numbers and the two
        // entry counts, which leaves the reader at the central directory size and offset.
        raf.skipBytes(2);
        raf.skipBytes(2);
        raf.skipBytes(2);
        raf.skipBytes(2);
        EndOfCentralDirectory eocd = new EndOfCentralDirectory();
        // Reversed to little-endian order and masked, so values of 2^31 or more stay positive as
        // longs.
        eocd.size = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        eocd.offset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        return eocd;
    }

    /**
     * Where the central directory starts, counted from the start of the file, and how many bytes
     * it spans.
     */
    static class EndOfCentralDirectory {

        long offset;

        long size;

    }

    /**
     * Reads exactly size bytes from offset in chunks of at most BUFFER_SIZE, stopping early at end
     * of file; 20000 bytes are read as 16384 and then 3616. A size of 0 ends after one zero-length
     * read.
     */
    static long computeCrc(RandomAccessFile raf,
                           EndOfCentralDirectory eocd) throws IOException {
        CRC32 crc = new CRC32();
        long size = eocd.size;
        raf.seek(eocd.offset);
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        int len = (int) Math.min(BUFFER_SIZE, size);
        while ((count = raf.read(buffer, 0, len)) != -1) {
            crc.update(buffer, 0, count);
            size -= count;
            if (size == 0) {
                break;
            }
            len = (int) Math.min(BUFFER_SIZE, size);
        }
        return crc.getValue();
    }


    private static final int BUFFER_SIZE = 0x4000;


    /**
     * 解压缩ZIP文件
     *  zipFile Zip文件对象
     * outputDir 输出路径
     *  IOException
     */
    public static void extractEntriesWithPrefix(ZipFile zipFile, String prefix, String outputDir) throws IOException {

        Enumeration<? extends ZipEntry> zipFiles = zipFile.entries();

        // Process each entry
        while (zipFiles.hasMoreElements()) {
            ZipEntry zipEntry = zipFiles.nextElement();
            String currentEntry = zipEntry.getName();

            // The prefix is stripped from the name, so with prefix "lib/" the entry "lib/arm/x.so"
            // lands at outputDir/arm/x.so.
            if (currentEntry.startsWith(prefix)) {
                currentEntry = currentEntry.substring(prefix.length());

                String extractionPath = outputDir + "/" + currentEntry;
                // Runs before anything is written, so an entry such as "../x" throws ZipException
                // and stops the loop, leaving earlier entries on disk.
                ensureInsideDir(outputDir, currentEntry);
                if (zipEntry.isDirectory()) {
                    File f = new File(extractionPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                } else {
                    // Cuts the path at its last "/" so the parent directories exist before the
                    // output stream opens.
                    extractionPath = extractionPath.substring(0, extractionPath.lastIndexOf("/"));
                    File f = new File(extractionPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputDir + "/" + currentEntry));
                    BufferedInputStream bis = null;
                    try {
                        bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                        int readLen = 0;
                        final int FILE_IO_BUFFER_SIZE = 1024;
                        byte data[] = new byte[FILE_IO_BUFFER_SIZE];
                        while ((readLen = bis.read(data)) != -1) {
                            bos.write(data, 0, readLen);
                        }
                        // The explicit closes let a failed flush surface as an IOException; the
                        // finally covers the exits where these lines are not reached.
                        bis.close();
                        bos.close();
                    } finally {
                        StreamUtils.closeQuietly(bis);
                        StreamUtils.closeQuietly(bos);
                    }
                }

            }

        }
    }

    /**
     * Same as extractEntriesWithPrefix but for every entry under its full name; an entry that
     * escapes outputDir throws and stops extraction partway.
     */
    public static void extractAll(ZipFile zipFile, String outputDir) throws IOException {

        Enumeration<? extends ZipEntry> zipFiles = zipFile.entries();

        // Process each entry
        while (zipFiles.hasMoreElements()) {
            ZipEntry zipEntry = zipFiles.nextElement();
            String currentEntry = zipEntry.getName();

            String extractionPath = outputDir + "/" + currentEntry;
            ensureInsideDir(outputDir, currentEntry);
            if (zipEntry.isDirectory()) {
                File f = new File(extractionPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } else {
                extractionPath = extractionPath.substring(0, extractionPath.lastIndexOf("/"));
                File f = new File(extractionPath);
                if (!f.exists()) {
                    f.mkdirs();
                }

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputDir + "/" + currentEntry));
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    int readLen = 0;
                    final int FILE_IO_BUFFER_SIZE = 1024;
                    byte data[] = new byte[FILE_IO_BUFFER_SIZE];
                    while ((readLen = bis.read(data)) != -1) {
                        bos.write(data, 0, readLen);
                    }
                    bis.close();
                    bos.close();
                } finally {
                    StreamUtils.closeQuietly(bis);
                    StreamUtils.closeQuietly(bos);
                }
            }

        }
    }


    /**
     * Canonical paths resolve ".." and symbolic links. Comparing against base plus a separator
     * keeps "/out2/x" from passing for the base "/out".
     */
    private static void ensureInsideDir(String outputDir, String entryPath) throws IOException {
        String base = new File(outputDir + "/").getCanonicalPath();
        String target = new File(outputDir + "/" + entryPath).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(basePrefix)) {
            throw new ZipException("Entry is outside of the target dir: " + entryPath);
        }
    }

    /**
     * Returns true only when every byte was copied. Errors after the input stream opens are
     * printed and give false, while a failure opening the entry's stream is thrown to the caller.
     */
    public static boolean copyEntryToFile(ZipFile zipFile, ZipEntry zipEntry, File outFile) throws IOException {

        BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
        BufferedOutputStream bos = null;
        boolean result = false;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] callData = new byte[4096];
            int needReadLen = bis.read(callData);
            while (needReadLen != -1) {
                bos.write(callData, 0, needReadLen);
                needReadLen = bis.read(callData);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(bos);
            StreamUtils.closeQuietly(bis);
        }

        return result;
    }




    /**
     * Returns false for a null path, a missing entry or any IOException, which is printed; the
     * ZipFile is closed in finally.
     */
    public static boolean extractEntry(String zipFilePath, String entryName, File outFile) {

        boolean result = false;

        ZipFile zipFile = null;
        try {
            if (zipFilePath != null) {
                zipFile = new ZipFile(zipFilePath);
            }
            if (null != zipFile) {
                ZipEntry zipEntry = zipFile.getEntry(entryName);
                if (null != zipEntry) {
                    result = copyEntryToFile(zipFile, zipEntry, outFile);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return result;
    }

}
