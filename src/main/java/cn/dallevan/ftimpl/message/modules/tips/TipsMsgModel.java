package cn.dallevan.ftimpl.message.modules.tips;

import android.text.TextUtils;

import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ftimpl.message.modules.MsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示条消息模型, 只保存在内存中, 展示后移除
 */
public class TipsMsgModel extends FTMsgModel<TipsMsg> {
    private static final String TAG = "msg#TipsMsgModel";

    private final List<TipsMsg> tips = new ArrayList<>();

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected TipsMsg parseMsg(GsonUtil.QuietJson content, MsgEntity common) {
        TipsMsg msg = new TipsMsg(common);
        msg.content = content.getAsString("content", "");
        return msg;
    }

    @Override
    protected boolean isValid(TipsMsg msg) {
        return msg != null && !TextUtils.isEmpty(msg.content);
    }

    @Override
    protected void storeMsg(TipsMsg msg) {
        synchronized (tips) {
            for (TipsMsg old : tips) {
                if (TextUtils.equals(old.msgEntityId, msg.msgEntityId)) {
                    return;
                }
            }
            tips.add(msg);
        }
    }

    @Override
    protected void queryData(int currentScene, GetDataCallback<List<TipsMsg>> callback) {
        List<TipsMsg> ret;
        synchronized (tips) {
            ret = new ArrayList<>(tips);
        }
        callback.onGetDataComplete(ret);
    }

    @Override
    protected void markShown(TipsMsg msg) {
        synchronized (tips) {
            tips.remove(msg);
        }
    }
}
