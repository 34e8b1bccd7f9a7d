package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;

class BaseMsgHandler$5$1 implements ConsumeMsgListener {
    final BaseMsgHandler$5 runnable;

    BaseMsgHandler$5$1(BaseMsgHandler$5 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onMsgConsumed() {
        LogHelper.d(runnable.handler.getLogTag(), "notifyNextInstantMsgToShow[4], onMsgConsumed");
        // The showing flag is released before the next instant message is requested.
        runnable.handler.showingMsgUI = false;
        runnable.handler.notifyNextInstantMsg();
    }
}
