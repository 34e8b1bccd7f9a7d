/*
 * Stored form of a processed message: Gson-mapped ids, template, time window, display timing,
 * priority, and the owning server and role. copyFrom and the copy constructor duplicate all ten
 * fields. Ordering puts higher priority first, and the owner key combines the stored account id
 * with the server and role ids.
 */
package cn.dallevan.ftimpl.message.modules;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.pref.Prefs;

/**
 * # Description:
 * 服务器端传过来的数据，经过处理后保存的格式
 */

public class MsgEntity implements Comparable {

    public static final String DEFAULT_MSG_ID = "default_msg_id";

    @Expose
    @SerializedName("msgId")
    public String msgId = DEFAULT_MSG_ID;

    @Expose
    @SerializedName("msgEntityId")
    public String msgEntityId;

    @Expose
    @SerializedName("templateId")
    public int templateId;

    @Expose
    @SerializedName("startTime")
    public long startTime;

    @Expose
    @SerializedName("endTime")
    public long endTime;

    @Expose
    @SerializedName("displayDelayTime")
    public int displayDelayTime;

    @Expose
    @SerializedName("displayTime")
    public int displayTime;

    @Expose
    @SerializedName("priority")
    public int priority;

    //服务器和角色的数据
    @Expose
    @SerializedName("roleId")
    public String roleId;

    @Expose
    @SerializedName("serverId")
    public String serverId;

    public MsgEntity() {

    }

    public MsgEntity(MsgEntity originalMsg) {
        copyFrom(originalMsg);
    }

    /**
     * Copies only these MsgEntity fields; any subclass fields of src are left out.
     */
    public <T extends MsgEntity> void copyFrom(T src) {
        this.msgId = src.msgId;
        this.msgEntityId = src.msgEntityId;
        this.templateId = src.templateId;
        this.startTime = src.startTime;
        this.endTime = src.endTime;
        this.displayDelayTime = src.displayDelayTime;
        this.displayTime = src.displayTime;
        this.priority = src.priority;
        this.roleId = src.roleId;
        this.serverId = src.serverId;
    }

    @Override
    public int compareTo(Object compareTo) {
        // Throws ClassCastException when given anything other than a MsgEntity.
        return comparePriority((MsgEntity) compareTo);
    }

    /**
     * Descending order: if the other has priority 5 and this has 3, the result is 1, so this sorts
     * after it and a sort puts higher priority first.
     */
    public int comparePriority(MsgEntity msgEntity) {
        if (msgEntity.priority > this.priority) {
            return 1;
        } else if (msgEntity.priority < this.priority) {
            return -1;
        }
        return 0;
    }

    public String getOwnerKey() {
        return buildOwnerKey(roleId, serverId);
    }

    /**
     * With account id "u1", serverId "s2" and roleId null, the result is "u1_s2_null". When both
     * ids are empty, the key is just the account id, or "" when none is stored.
     */
    public static String buildOwnerKey(String roleId, String serverId) {
        String uid = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        String ownerKey = uid;
        if (!TextUtils.isEmpty(serverId) || !TextUtils.isEmpty(roleId)) {
            ownerKey = ownerKey + "_" + serverId + "_" + roleId;
        }
        return ownerKey;
    }

}
