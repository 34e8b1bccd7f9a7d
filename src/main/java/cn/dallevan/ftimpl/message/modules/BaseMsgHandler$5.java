package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;

//MsgHandler接管了跑马灯显示的策略
class BaseMsgHandler$5 implements Runnable {
    final BaseMsgHandler handler;
    final MsgEntity msg;

    BaseMsgHandler$5(BaseMsgHandler handler, MsgEntity msg) {
        this.handler = handler;
        this.msg = msg;
    }


    @Override
    public void run() {
        // The message is marked shown only when the handler takes over display. On false it stays
        // unmarked.
        boolean consumeShowUI = handler.consumeMsgOnUI(msg, new BaseMsgHandler$5$1(this));
        LogHelper.d(handler.getLogTag(), "notifyNextInstantMsgToShow[3], consumeShowUI:" + consumeShowUI + ", msgEntityId:" + msg.msgEntityId + ", priority:" + msg.priority);
        if (consumeShowUI) {
            handler.model.markShown(msg);
        }
    }
}
