package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.MsgFacade;

import java.util.List;

//初始化完成后会回调
class BaseMsgHandler$2 implements ModuleInitCallback {
    final BaseMsgHandler handler;
    final int size;
    final List msgs;

    /**
     * Holds a pulled batch until the module finishes init. size is the count before filtering.
     */
    BaseMsgHandler$2(BaseMsgHandler handler, int size, List msgs) {
        this.handler = handler;
        this.size = size;
        this.msgs = msgs;
    }


    @Override
    public void onInitComplete() {
        LogHelper.d(handler.getLogTag(), "handleMsg onInitComplete, msg size:" + size);
        List newlyMsgs = handler.filterInvalidMsg(msgs);
        LogHelper.d(handler.getLogTag(), "handleMsg onInitComplete after filter msg size:" + newlyMsgs.size());

        LogHelper.d(handler.getLogTag(), "insertData to local msg size:" + newlyMsgs.size());
        // Inserted first so the scene handling below works on the updated model.
        handler.model.insertData(newlyMsgs);
        //处理model中数据
        handler.handleCurrentScene(MsgFacade.getInstance().getScene());
    }
}
