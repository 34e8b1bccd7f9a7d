/*
 * Keeps command messages in an in-memory list. Parsed entities are appended on store and removed
 * when marked shown, and each query returns the whole list whatever the scene.
 */
package cn.dallevan.ftimpl.message.modules.cmd;

import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

import java.util.ArrayList;
import java.util.List;

/** 命令消息模型
 */
public class CmdMsgModel extends FTMsgModel {
    private static final String TAG = "msg#CmdMsgModel";
    private List<CmdMsg> commands = new ArrayList(4);

    @Override
    protected MsgEntity parseMsg(GsonUtil.QuietJson json, MsgEntity msgEntity) {
        return buildMsg(json,msgEntity);
    }
    @Override
    public void markShown(MsgEntity msgEntity) {
        removeMsg((CmdMsg) msgEntity);
    }

    @Override
    protected void storeMsg(MsgEntity msgEntity) {
        addToList((CmdMsg) msgEntity);
    }

    public void removeMsg(CmdMsg msgEntity) {
        if (msgEntity != null) {
            synchronized (commands) {
                // List.remove relies on equals, so this drops the first entry equal to the given
                // entity.
                commands.remove(msgEntity);
            }
        }
    }

    @Override
    public void queryData(int scene, GetDataCallback callBack) {
        if (callBack != null) {
            // The live list itself is passed rather than a copy, and the scene argument is not
            // used.
            callBack.onGetDataComplete(commands);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    protected CmdMsg buildMsg(GsonUtil.QuietJson json,MsgEntity msgEntity) {
        CmdMsg command = new CmdMsg(msgEntity);
        // A missing command field becomes an empty string, which matches no command in the
        // handler.
        command.command = json.getAsString("command", "");
        return command;
    }

    protected void addToList(CmdMsg msgEntity) {
        synchronized (commands) {
            commands.add(msgEntity);
        }
    }
}
