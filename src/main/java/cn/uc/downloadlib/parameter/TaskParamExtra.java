package cn.uc.downloadlib.parameter;

/**
 * What the finished file must be, to tell a hijacked download: its size, the MD5 (hex) of its first
 * hashSize KB and the CRC32 (hex) of its last hashSize KB.
 */
public class TaskParamExtra {
    public String headMd5;
    public String tailCrc;
    public int hashSize;
    public long fileSize;
    public int packageId;
    public int contentType;
}
