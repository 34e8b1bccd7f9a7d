/*
 * Reads a named property out of a zip archive's comment. ZipComment.readComment returns the raw
 * comment bytes. PackInfo parses them as a two-byte magic value, a two-byte length len0, len0
 * bytes in java.util.Properties text format, and any trailing bytes, which it keeps as extendData.
 * getProperty returns null when the archive has no comment or the key is missing. A comment in any
 * other layout throws IOException (ProtocolException for a wrong magic value) instead of returning
 * null. The two shortcut methods only fix the key.
 */
package cn.brivovia.library.zip;

import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.zip.ZipComment.UnsignedShort;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Properties;

/**
 * 读取apk注释中的打包信息（pullup、c等属性）
 */
public final class ZipPackInfo {

    private static final NGLog LOGGER = NGLog.getLogger(ZipPackInfo.class
            .getName());

    /**
     * Compared by value against the first two comment bytes, decoded low byte first by
     * UnsignedShort.
     */
    private static final UnsignedShort ZIP_PACK_MAGIC_HEADER = new UnsignedShort(19864);

    public static String getPullupProperty(String apkPathName) throws IOException {
        return getProperty(apkPathName, Keys.KEY_PULLUP);
    }

    public static String getCProperty(String apkPathName) throws IOException {
        return getProperty(apkPathName, Keys.KEY_C);
    }

    /**
     * Each call reopens the archive and rescans for the end record, so several lookups reread the
     * file each time.
     */
    public static String getProperty(String apkPathName, String propertieKey) throws IOException {
        String retValue = null;
        byte[] commentBytes = ZipComment.readComment(apkPathName);

        // readComment returns null only when the stored comment length is zero, so such archives
        // skip parsing.
        if (commentBytes != null) {
            retValue = new ZipPackInfo.PackInfo(commentBytes).properties
                    .getProperty(propertieKey);
        }

        return retValue;
    }

    private static class Keys {
        static final String KEY_PULLUP = "pullup";
        static final String KEY_C = "c";
    }

    /**
     * 从注释数据解析出的打包信息
     */
    private static class PackInfo {
        /**
         * Filled by Properties.load from the len0 block; stays empty when that block has no
         * entries.
         */
        Properties properties = new Properties();
        /**
         * Holds the bytes after the properties block; stays null when there are none.
         */
        byte[] extendData;

        /**
         * 2字节	2字节	不定长度	不定长度
         * magic header 	len0 	zip packinfo 	extendData
         * 
         * len0 = len(zip packinfo)
         * 
         * @param input
         * @exception IOException
         */
        PackInfo(byte[] input) throws IOException {
            if (null == input) {
                throw new IOException("data is null");
            }
            
            ByteBuffer inputBuffer = ByteBuffer.wrap(input);
            
            //get MAGIC_HEADER
            int magicHeaderLength = ZIP_PACK_MAGIC_HEADER.toBytes().length;
            // magicHeaderLength is always 2. ByteBuffer.get throws the unchecked
            // BufferUnderflowException, not IOException, for a comment shorter than two bytes.
            byte[] magicHeaderBuffer = new byte[magicHeaderLength];    
            inputBuffer.get(magicHeaderBuffer);         
            UnsignedShort magicHeader = new UnsignedShort(magicHeaderBuffer);
            
            //check MAGIC_HEADER 
            if (!ZIP_PACK_MAGIC_HEADER.equals(magicHeader)) {
                throw new ProtocolException("unknow protocl [" + Arrays.toString(input) + "]");
            }
            
            
            //get zip packinfo len0
            UnsignedShort len0;
            // Requires at least one byte beyond the magic value and len0, so a four-byte comment
            // is rejected even when len0 is zero.
            if ((input.length - magicHeaderLength) > 2) {
                byte[] len0Buffer = new byte[2];
                inputBuffer.get(len0Buffer);
                len0 = new UnsignedShort(len0Buffer);            	
                // For a 10-byte comment with len0 = 5: 10 - 2 - 2 = 6 >= 5, so it passes and
                // leaves 1 byte for extendData. With len0 = 7 it throws.
                if ((input.length - magicHeaderLength - 2) >= len0.getValue()) {
                	byte[] packInfoAByteArray = new byte[len0.getValue()];
                	inputBuffer.get(packInfoAByteArray);
                	// Properties.load(InputStream) decodes the bytes as ISO-8859-1 with escapes,
                	// not as UTF-8.
                	this.properties.load(new ByteArrayInputStream(packInfoAByteArray));
                } else {
                    throw new IOException("data.length is not right");
                }
            } else {
            	 throw new IOException("data.length is less than 2");
            }
            
            //remaining bytes are kept as extendData
            int remainingNumber = input.length - magicHeaderLength - len0.getValue() - 2;
            if (remainingNumber > 0) {
            	this.extendData = new byte[remainingNumber];
            	inputBuffer.get(this.extendData);
            }
            
            LOGGER.debug(toString());  
            LOGGER.debug("ZipPackInfoOut data bytes: " + Arrays.toString(input));    
            LOGGER.debug("ZipPackInfoOut data String: " + new String(input, "utf-8"));     
        }

        @Override
        public String toString() {
            return "ZipPackInfoOut [properties=" + properties + ", extendData="
                    + Arrays.toString(extendData) + "]";
        }

    }

}
