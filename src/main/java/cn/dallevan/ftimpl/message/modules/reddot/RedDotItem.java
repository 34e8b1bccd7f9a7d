/*
 * Represents one red-dot entry as a message entity that carries a bound node id and a count. The
 * static create factories fill in the validity window and count. They also stamp the entry with
 * the current role's zone and role ids, read from persisted role data.
 */
package cn.dallevan.ftimpl.message.modules.reddot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

public class RedDotItem extends MsgEntity {

    /** 绑定的红点 Id */
    @Expose
    @SerializedName("bizId")
    public String bizId;

    /** 数额 */
    @Expose
    @SerializedName("num")
    public int num;

    public RedDotItem() {
    }

    public RedDotItem(MsgEntity t) {
        super(t);
    }

    /**
     * Reads role data stored under "ft_role_data". When none is stored, serverId and roleId keep
     * whatever defaults the base entity gives them.
     */
    public RedDotItem(int templateId, long startTime, long endTime) {
        this.templateId = templateId;
        this.startTime = startTime;
        this.endTime = endTime;
        RoleInfo roleInfo = PersistStore.getOrDefault("ft_role_data", null);
        if (roleInfo != null) {
            this.serverId = roleInfo.getZoneId();
            this.roleId = roleInfo.getRoleId();
        }
    }

    /**
     * Copies the base entity fields through super first, then the two red-dot fields.
     */
    public void copyFrom(RedDotItem t) {
        super.copyFrom(t);
        this.num = t.num;
        this.bizId = t.bizId;
    }

    public static RedDotItem create(String bizId,  int templateId,  int num, long startTime, long endTime) {
        RedDotItem item = new RedDotItem(templateId, startTime, endTime);
        item.bizId = bizId;
        item.num = num;
        return item;
    }

    /**
     * A window from 0 to Long.MAX_VALUE gives the entry no practical start or end bound.
     */
    public static RedDotItem create(String bizId,  int templateId,  int num) {
        return create(bizId, templateId, num, 0, Long.MAX_VALUE);
    }
}
