/*
 * Popup message entity: the base fields plus the page URL and a flag that keeps the window from
 * being closed.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

/** 特殊活动弹窗消息实体类
 */
public class PopupMsg extends MsgEntity {
    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("noneExit")
    public boolean noneExit;  // 为true时弹窗不可关闭

    public PopupMsg(MsgEntity msgEntity) {
        super(msgEntity);
    }

    /**
     * Copies both popup fields on top of the base copy; addData uses it to update a stored popup
     * in place when the same id arrives again.
     */
    public void copyFrom(PopupMsg msgEntity) {
        super.copyFrom(msgEntity);
        this.url = msgEntity.url;
        this.noneExit = msgEntity.noneExit;
    }
}
