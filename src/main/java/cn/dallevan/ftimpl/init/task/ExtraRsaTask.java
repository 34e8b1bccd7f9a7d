/*
 * Loads key material from the image asset at Constants.pathRSAEx. The bitmap's carried bytes
 * become text: its first line is an "id|base64" payload and its next two lines are hex keys, all
 * passed to KeyPayloadParser. Failures are recorded in InitStat, and hasResult treats only true as
 * a result.
 */
package cn.dallevan.ftimpl.init.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.dallevan.base.file.AssetInput;
import cn.dallevan.base.image.BitmapCarrier;
import cn.dallevan.base.stat.init.InitStat;
import cn.dallevan.base.task2.StreamTask;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.config.Constants;
import cn.dallevan.ftimpl.init.key.KeyPayloadParser;

import java.io.InputStream;

public class ExtraRsaTask extends StreamTask<Boolean> {
    private static String logPrefix = "extraRSA#";
    public ExtraRsaTask() {
        this(null);
    }
    public ExtraRsaTask(Task.Callback<Boolean> callback) {
        super(new AssetInput(AppContextHelper.appContext(), Constants.pathRSAEx), callback);
    }

    protected byte[] decodeBitmapBytes(InputStream in) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        BitmapCarrier carrier = BitmapCarrier.fromBitmap(bitmap);
        return carrier.toBytes();
    }

    @Override
    protected Boolean parseStream(InputStream in) {
        // "id|base64\nhex\nhex"
        try {
            // The text comes from BitmapCarrier's reading of the decoded image, not from the raw
            // stream bytes.
            byte[] bytes = decodeBitmapBytes(in);
            // Uses the platform default charset to turn the bytes into text.
            String text = new String(bytes);
            String[] arr = text.split("\n");
            KeyPayloadParser kp = new KeyPayloadParser();
            // Lines after the third are ignored. Fewer than three lines, bad hex or a bad payload
            // all throw, are caught below, and give false.
            kp.applyPayloadWithKeys(arr[0], StringUtil.fromHexString(arr[1]),
                    StringUtil.fromHexString(arr[2]));
            return true;
        } catch (Exception e) {
            InitStat.addFailReason(logPrefix + "parseStream Excep:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean hasResult(Boolean aBoolean) {
        // Both null and false mean the task produced no result.
        return aBoolean != null && aBoolean;
    }
}
