package cn.dallevan.ftimpl.message.modules;

/**
 * 消息界面展示结束(消费完成)的回调
 */
public interface ConsumeMsgListener {
    void onMsgConsumed();
}
