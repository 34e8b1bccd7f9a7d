/*
 * Holds an update-check response read by Gson and turns it into a download task for the update
 * package. createTaskParam builds the target directory from the persisted game and channel ids. It
 * records the final file path in downloadFile as a side effect, and attaches integrity extras only
 * when every checking field is present. getDownloadFile therefore returns null until
 * createTaskParam has run on this instance.
 */
package cn.dallevan.ftimpl.init.checkupdate;

import cn.dallevan.base.file.AssetPath;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.uc.downloadlib.parameter.ITaskStateEvent;
import cn.uc.downloadlib.parameter.TaskParam;
import cn.uc.downloadlib.parameter.TaskParamExtra;
import cn.dallevan.ftimpl.config.Constants;

import java.io.File;

public class UpdateParams {
    /**
     * A value of 1 means an update is offered; any other value, including 0 from a missing field,
     * means none.
     */
    @Expose
    @SerializedName("isNeedUpdate")
    public int needUpdate;
    @Expose
    @SerializedName("updateType")
    public int updateType;            //更新类型, 0 为全量更新
    @Expose
    @SerializedName("updateUrl")
    public String updateUrl;
    @Expose
    @SerializedName("msg")
    public String desc;
    @Expose
    @SerializedName("bigFileSize")
    public long bigFileSize;
    @Expose
    @SerializedName("urlOpenType")
    public String urlOpenType;
    @Expose
    @SerializedName("headMd5")
    public String headMd5;
    @Expose
    @SerializedName("tailCrc")
    public String tailCrc;
    @Expose
    @SerializedName("httpsUpdateUrl")
    public String httpsUpdateUrl;
    private AssetPath downloadFile;          //文件下载路径

    public boolean isNeedUpdate() {
        return needUpdate == 1;
    }

    public AssetPath getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(AssetPath downloadFile) {
        this.downloadFile = downloadFile;
    }

    /**
     * Applies exactly the same test as isNeedUpdate.
     */
    public boolean isUpdateRequired() {
        return needUpdate == 1;
    }

    /**
     * 全量更新包,updateType==0
     */
    public boolean isFullUpdate() {
        return updateType == 0;
    }

    /**
     * 更新包下载地址
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public long getBigFileSize() {
        return bigFileSize;
    }

    public String getDesc() {
        return desc;
    }

    public String getHttpsUpdateUrl() {
        return httpsUpdateUrl;
    }

    public String getHeadMd5() {
        return headMd5;
    }

    public String getTailCrc() {
        return tailCrc;
    }

    public String getUrlOpenType() {
        return urlOpenType;
    }

    @Override
    public String toString() {
        return "GameUpdateParams{" +
                "mNeedUpdate=" + needUpdate + "\n" +
                ", mUpdateType=" + updateType + "\n" +
                ", mURL='" + updateUrl + "\n" +
                ", mDesc='" + desc + '\'' +
                ", mFileSize=" + bigFileSize + "\n" +
                ", urlOpenType='" + urlOpenType + "\n" +
                ", headMd5='" + headMd5 + "\n" +
                ", tailCrc='" + tailCrc + "\n" +
                ", httpsUpdateUrl='" + httpsUpdateUrl + "\n" +
                ", downloadFilePath='" + downloadFile + "\n" +
                '}';
    }

    /**
     * 创建下载任务参数
     */
    public TaskParam createTaskParam(ITaskStateEvent mTaskStateEvent) {
        // 实例化下载组件参数
        int game_id = (int) PersistStore.get("ft_game_id");
        // The channel id read from the store becomes the last directory level, below the game id
        // read on the line above.
        String channel = (String) PersistStore.get("ft_channel_id");
        // Each append adds a level under exDownloadDir, first the game id and then the channel id,
        // giving exDownloadDir/<gameId>/<channel>.
        AssetPath filePath = new AssetPath(Constants.exDownloadDir).append(String.valueOf(game_id)).append(channel);// 文件存放的路径
        TaskParam param = new TaskParam();
        param.mFileName = "update.apk"; // 文件名
        // The download component gets the directory with a trailing separator, while downloadFile
        // gets the full file path.
        param.mFilePath = filePath.toString() + File.separator; // 文件存放路径
        // mFilePath was already turned into a string above, so the directory text never includes
        // "update.apk".
        setDownloadFile(filePath.append(param.mFileName));
        // mUrl stays updateUrl in both branches below; httpsUpdateUrl is only checked for
        // presence.
        param.mUrl = updateUrl;
        param.mTaskStateEvent = mTaskStateEvent;
        // Extras are attached only when the head MD5, the tail CRC and the HTTPS URL are all
        // non-empty and the size is positive; otherwise the task carries no extra at all.
        if (!StringUtil.isEmpty(headMd5) && !StringUtil.isEmpty(tailCrc) && !StringUtil.isEmpty(httpsUpdateUrl) && bigFileSize > 0) {
            {
                TaskParamExtra extra = new TaskParamExtra();
                extra.headMd5 = headMd5;
                extra.hashSize = 10;
                extra.tailCrc = tailCrc;
                extra.fileSize = bigFileSize;
                try {
                    // Reads the game id again with a default of 0, so packageId keeps its default
                    // unless the stored id is positive.
                    int packageid = PersistStore.getOrDefault("ft_game_id", 0);
                    if (packageid > 0) {
                        extra.packageId = packageid;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                extra.contentType = 0;
                param.mExtra = extra;
                // Logs every extra value under the "GameUpdateParams" tag, for checking what the
                // download component received.
                LogHelper.d("GameUpdateParams", "防劫持：" +
                        "\nhashSize:" + extra.hashSize +
                        "\nheadMd5:" + extra.headMd5 +
                        "\ntailCrc:" + extra.tailCrc +
                        "\npackageId:" + extra.packageId +
                        "\nfileSize:" + extra.fileSize +
                        "\ncontentType:" + extra.contentType +
                        "\n"
                );
            }
        }
        return param;
    }
}
