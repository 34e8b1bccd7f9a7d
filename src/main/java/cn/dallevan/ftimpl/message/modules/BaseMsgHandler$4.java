package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

class BaseMsgHandler$4 implements FTMsgModel.GetDataCallback<List<MsgEntity>> {

    final BaseMsgHandler handler;

    BaseMsgHandler$4(BaseMsgHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onGetDataComplete(List<MsgEntity> currentScene) {
        this.handleSceneMsgs(currentScene);
    }

    /**
     * Null or empty results return early without calling onDetach. A positive delay goes to the
     * delayed list. A delay of 0 or less shows at once.
     */
    public void handleSceneMsgs(List<MsgEntity> currentScene) {
        int newlySize = currentScene != null ? currentScene.size() : 0;
        LogHelper.d(handler.getLogTag(), "handleMsgOfCurrentScene" + "queryValidData size:" + newlySize);
        if (newlySize == 0) {
            return;
        }
        List<MsgEntity> instantMsgs = new ArrayList<>();
        List<MsgEntity> delayMsgs = new ArrayList<>();
        for (MsgEntity msg : currentScene) {
            if (msg.displayDelayTime > 0) {
                delayMsgs.add(msg);
            } else {
                //立即显示的消息
                instantMsgs.add(msg);
            }
        }
        handler.updateInstantMsgQueue(instantMsgs);

        handler.updateDelayMsgList(delayMsgs);

        handler.onDetach();
    }
}
