package cn.dallevan.ftimpl.message.modules;

/**
 * 消息模板常量
 */
public class MsgConstants {

    /**
     * 模板id的千位以下为同类消息的序号, 如 101002 -> 101000, 902001 -> 902000
     */
    public static int getCategory(int templateId) {
        return templateId / 1000 * 1000;
    }
}
