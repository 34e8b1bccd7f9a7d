package cn.melbenex.sdk.device.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of one log upload: the records joined with '`', gzipped and Base64-encoded, their count and
 * the data type.
 */
public class LogDataStructure {

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("type")
    public int type;
}
