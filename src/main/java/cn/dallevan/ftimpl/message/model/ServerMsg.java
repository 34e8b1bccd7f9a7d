/*
 * Gson model for one message pulled from the server, adding an encoded content string, an extra
 * block and a display scene to the common MsgEntity fields.
 */
package cn.dallevan.ftimpl.message.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

/**
 * # Description: 从server端拉取的跑马灯数据
 */

public class ServerMsg extends MsgEntity {

    /**
     * content传输内容
     * serverEx 扩展字段
     * displayScene 服务器端控制跑马灯显示的场景
     */
    @Expose
    @SerializedName("content")
    public String content;
    /**
     * Nested extra data, which stays null when the JSON has no serverEx key.
     */
    @Expose
    @SerializedName("serverEx")
    public ServerExtra serverEx;
    /**
     * Primitive, so a missing displayScene key leaves it at 0.
     */
    @Expose
    @SerializedName("displayScene")
    public int displayScene;

    /**
     * Static nested class, so Gson can build it without an enclosing ServerMsg instance.
     */
    public static class ServerExtra {
        @Expose
        @SerializedName("showType")
        public int showType;
        @Expose
        @SerializedName("sourceType")
        public String sourceType;

        @Expose
        @SerializedName("sourceId")
        public String sourceId;

        @Expose
        @SerializedName("caller")
        public String caller;

        @Expose
        @SerializedName("template")
        public String template;
    }
}
