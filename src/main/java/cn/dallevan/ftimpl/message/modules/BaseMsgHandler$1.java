package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;

//消息model初始化完成会回调
class BaseMsgHandler$1 implements AsyncResult<Boolean> {
    final BaseMsgHandler handler;

    BaseMsgHandler$1(BaseMsgHandler handler) {
        this.handler = handler;
    }

    @Override
    public void returnResult(Boolean result) {
        this.onComplete(result);
    }

    /**
     * The initialized flag and onAttach come before the queued callbacks run.
     */
    public void onComplete(Boolean result) {
        LogHelper.d(handler.getLogTag(), "init() complete!");
        handler.moduleInitialized = true;
        handler.onAttach();
        //通知
        if (handler.initCallbacks.size() > 0) {
            synchronized (handler.initCallbacks) {
                if (handler.initCallbacks.size() > 0) {
                    for (Object moduleInitCallback : handler.initCallbacks) {
                        ((ModuleInitCallback) moduleInitCallback).onInitComplete();

                    }
                    // Cleared so each waiting callback runs only once.
                    handler.initCallbacks.clear();
                }
            }
        }
    }
}
