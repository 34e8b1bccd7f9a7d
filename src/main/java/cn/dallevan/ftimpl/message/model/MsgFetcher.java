package cn.dallevan.ftimpl.message.model;

import cn.dallevan.ftimpl.message.model.pull.MsgPuller;

import java.util.List;

/**
 * 消息拉取入口, 由 MsgPuller 定时轮询 msg.check
 */
public class MsgFetcher {

    public interface IMsgFetcher {
        void startListenForNewMsg(OnMsgReceiveListener listener);

        void unRegisterForNewMsg(OnMsgReceiveListener listener);

        void requestImmediatelyForNewMsg();
    }

    public interface OnMsgReceiveListener {
        void onReceiveNewMsg(List<ServerMsg> msgList);
    }

    private final IMsgFetcher fetcher = new MsgPuller();

    public void registerListener(OnMsgReceiveListener listener) {
        fetcher.startListenForNewMsg(listener);
    }

    public void unregisterListener(OnMsgReceiveListener listener) {
        fetcher.unRegisterForNewMsg(listener);
    }

    public void requestNow() {
        fetcher.requestImmediatelyForNewMsg();
    }
}
