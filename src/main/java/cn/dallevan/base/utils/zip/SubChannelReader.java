/*
 * Resolves the game's sub-channel id and reads key/value properties from the APK's ZIP comment.
 * getSubChannelId tries, in order, the PersistStore entry, an encrypted copy in Prefs, the channel
 * returned by Client.read, and finally the APK comment parsed by PackInfo. A value from either of
 * the last two is Base64-decoded and AES-decrypted; its encrypted form is saved to Prefs and its
 * clear form is cached through saveSubChannelId. When nothing is found, saveSubChannelId may cache
 * a fixed id chosen from the channelId meta-data entry. Errors are caught and turned into an empty
 * string.
 */
package cn.dallevan.base.utils.zip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AESUtil;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistKey;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.gpms.sdk.Client;
import cn.dallevan.gpms.sdk.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

public final class SubChannelReader {

    private static final ZipCommentReader.ZipShort PROTOCOL_HEADER = new ZipCommentReader.ZipShort(0x4D98);
    private static final String TAG = "ZipPackInfoHelper";
    private static final String CHANNEL_KEY = "c";
    private static final String ENCRYPT_TYPE_KEY = "encryptType";

    /**
     * Returns null when the APK has no comment; a comment that PackInfo cannot parse throws
     * IOException, or ProtocolException for a wrong header. Every property is logged before the
     * lookup.
     */
    public static String readProperty(String apkPath, String key) throws IOException {
        byte[] data = ZipCommentReader.readComment(apkPath);
        if (data == null) return null;
        PackInfo out = new PackInfo(data);
        for (Object obj: out.properties.keySet()) {
            LogHelper.d(TAG, "key:" + obj);
            LogHelper.d(TAG, "value:" + out.properties.getProperty(obj.toString()));
        }
        return out.properties.getProperty(key);
    }

    public static String readChannel(String apkPath) throws IOException {
        return readProperty(apkPath, CHANNEL_KEY);
    }

    public static String readEncryptType(String apkPath) throws IOException {
        return readProperty(apkPath, ENCRYPT_TYPE_KEY);
    }

    public static String getSubChannelId(Context context) {
        String realChannel = "";
        try {
            // A cached value here is already decrypted, while the Prefs copy below is still
            // encrypted, so the two sources take different paths.
            realChannel = PersistStore.get(PersistKey.SUB_CHANNEL_ID);
            if (!StringUtil.isEmpty(realChannel)) {
                LogHelper.d(TAG, "读取缓存二级渠道号：" + realChannel);
            } else {
                // 通过获取SharedPreferences来获取二级渠道号
                realChannel = Prefs.get("smkldospdosldaaa", "");
                if (!StringUtil.isEmpty(realChannel)) {
                    // Re-caching the decrypted value means later calls in this process stop at the
                    // PersistStore step.
                    realChannel = decryptSubChannel(realChannel, "YOUR_AES_KEY", "YOUR_AES_IV");
                    saveSubChannelId(realChannel);
                    LogHelper.d(TAG, "读取存储二级渠道号：" + realChannel);
                } else {
                    LogHelper.StatBuilder sbr = LogHelper.stat(BizStat.READ_SUBCHANNEL_ID);
                    // Client.read is tried first; the APK comment is read only when that yields an
                    // empty channel.
                    String channelId = readCurrentChannel();
                    if (StringUtil.isEmpty(channelId)) {
                        channelId = readChannel(context.getPackageResourcePath());
                    }
                    if (StringUtil.isEmpty(channelId)) {
                        LogHelper.d(TAG, "do not contains subChannelId");
                        // Called with an empty id so saveSubChannelId can cache a fixed fallback;
                        // this call still returns "", and only later calls see that fallback
                        // through PersistStore.
                        saveSubChannelId(channelId);
                        sbr.markFail().stat2();
                        realChannel = "";
                    } else {
                        realChannel = decryptSubChannel(channelId, "YOUR_AES_KEY", "YOUR_AES_IV");
                        // The encrypted input, not the clear text, goes to Prefs, and only when
                        // decryption produced text, so a value that fails to decrypt is not kept
                        // and is read from the package again when the cache is empty.
                        if (!StringUtil.isEmpty(realChannel)) Prefs.put("smkldospdosldaaa", channelId);
                        saveSubChannelId(realChannel);
                        sbr.markSuccess().stat2();
                        LogHelper.d(TAG, "读取游戏包本身二级渠道号：" + realChannel);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            realChannel = "";
        }
        return realChannel;
    }

    /**
     * Returns "" when the read fails or gives no map, and null when the map lacks a "c" entry.
     */
    public static String readChannelFromClient(String apkPath) {
        String channel = "";
        Result result = Client.read(apkPath);
        if (result.isSuccess()) {
            Map<String, String> map = result.getResult().getVal();
            if (map != null) {
                channel = map.get("c");
            }
        }
        return channel;
    }

    public static String readCurrentChannel() {
        return readChannelFromClient(AppContextHelper.appContext().getPackageResourcePath());
    }

    private static void saveSubChannelId(String channelId) {
        // The meta-data value is hex text; it is hex-decoded and passed through
        // ByteUtil.reverseBit before being compared with the fixed channel numbers below.
        String decodeString = readMetaData(AppContextHelper.appContext(), "cn.dallevan.channelId");
        String ch = new String(ByteUtil.reverseBit(StringUtil.fromHexString(decodeString)));
        // With an empty id, only the two listed channels get a cached fallback; for any other
        // channel nothing is put, so the PersistStore entry keeps its previous state.
        if (StringUtil.isEmpty(channelId)) {
            LogHelper.d(TAG, "subChannelId is null");
            // 为空时，按渠道号使用固定的二级渠道号
            if (TextUtils.equals(ch, "511314")) {
                channelId = "JY_2";
                PersistStore.put(PersistKey.SUB_CHANNEL_ID, channelId);
            } else if (TextUtils.equals(ch, "998164")) {
                channelId = "DG_2";
                PersistStore.put(PersistKey.SUB_CHANNEL_ID, channelId);
            }
        } else {
            // A non-empty id is stored whatever ch is; ch is only logged.
            PersistStore.put(PersistKey.SUB_CHANNEL_ID, channelId);
            LogHelper.d(TAG, "ch:" + ch);
        }
    }

    /**
     * Returns "" when the package is not found or has no meta-data, and otherwise whatever
     * Bundle.getString returns, which is null when the key is absent.
     */
    private static String readMetaData(final Context context, final String keyValue) {
        String result = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                result = applicationInfo.metaData.getString(keyValue);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /** 对二级渠道号进行base64解码后AES解密
     * @param subChannel 加密的二级渠道号
     * @param key AES密钥
     * @param iv AES向量
     * @return 解密后的二级渠道号，失败时为空串
     */
    public static String decryptSubChannel(String subChannel, String key, String iv) {
        //base64解码
        byte[] base64Bytes = Base64.decode(subChannel.getBytes(), Base64.DEFAULT);
        // 解密后的字符串
        String realChannel = "";
        // Base64 decoding happens above, outside this try, so its exception goes to the caller;
        // only AES failures are caught here, and they leave the result as "". Key and IV bytes
        // come from getBytes with the platform default charset.
        try {
            realChannel = new String(AESUtil.getAESDecodeIV(key.getBytes(), iv.getBytes(), base64Bytes));
            if (StringUtil.isEmpty(realChannel)) {
                LogHelper.d(TAG, "the subChannelId decode error");
                realChannel = "";
            } else {
                LogHelper.d(TAG, "the subChanneId is " + realChannel);
            }
        } catch (Exception e) {
            LogHelper.d(TAG, "the subChannelId decode error:" + e.getMessage());
            e.printStackTrace();
        }
        return realChannel;
    }

    /**
     * Parses the comment as a 2-byte little-endian header that must equal PROTOCOL_HEADER, a
     * 2-byte little-endian length n, n bytes of java.util.Properties text, and any remaining bytes
     * as extendData.
     */
    private static class PackInfo {
        Properties properties = new Properties();
        byte[] extendData;

        PackInfo(byte[] data) throws IOException {
            if (data == null) throw new IOException("data is null");
            ByteBuffer buf = ByteBuffer.wrap(data);
            byte[] stuff = new byte[PROTOCOL_HEADER.toBytes().length];
            buf.get(stuff);

            if (!PROTOCOL_HEADER.equals(new ZipCommentReader.ZipShort(stuff)))
                throw new ProtocolException("unknow protocl [" + Arrays.toString(data) + "]");
            // Requires more than 4 bytes in total; a 4-byte comment holding only a header and a
            // length is rejected.
            if ((data.length - stuff.length) <= 2) throw new IOException("data.length is less than 2");


            stuff = new byte[2];
            buf.get(stuff);
            // ZipShort reads the two bytes unsigned, so n ranges from 0 to 65535.
            int length = new ZipCommentReader.ZipShort(stuff).getValue();
            // Example: a 30-byte comment leaves 26 bytes after the header and length, so n up to
            // 26 is accepted and n = 27 throws.
            if ((data.length - stuff.length - PROTOCOL_HEADER.toBytes().length) < length)
                throw new IOException("data.length is not right");

            stuff = new byte[length];
            buf.get(stuff);
            properties.load(new ByteArrayInputStream(stuff));

            // With the 30-byte comment and n = 20, extra = 30 - 20 - 2 - 2 = 6 trailing bytes;
            // with n = 26 it is 0 and extendData stays null.
            int extra = data.length - stuff.length - PROTOCOL_HEADER.toBytes().length - 2;
            if (extra > 0) {
                extendData = new byte[extra];
                buf.get(extendData);
            }

        }

        @Override
        public String toString() {
            return "ZipPackInfoOut [properties=" + properties + ", extendData="
                    + Arrays.toString(extendData) + "]";
        }
    }

    private static class ChannelKeys {
        static final String CHANNEL_KEY = "c";
    }
}
