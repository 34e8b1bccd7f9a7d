package cn.dallevan.device.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Packed log records of one upload: data is the Base64 of the records, compressed as compressType
 * says (1 = gzip); dataType 1 = stat lines.
 */
public class DataStructure {

    @Expose
    @SerializedName("dataType")
    public int dataType;

    @Expose
    @SerializedName("compressType")
    public int compressType;

    @Expose
    @SerializedName("data")
    public String data;
}
