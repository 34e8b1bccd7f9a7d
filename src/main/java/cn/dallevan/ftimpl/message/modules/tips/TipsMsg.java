package cn.dallevan.ftimpl.message.modules.tips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

/**
 * 提示条消息实体
 */
public class TipsMsg extends MsgEntity {
    @Expose
    @SerializedName("content")
    public String content;

    public TipsMsg(MsgEntity msgEntity) {
        super(msgEntity);
    }
}
