/*
 * Fallback handler for plain MsgEntity messages. Its owner key is a model whose parsing, storing,
 * querying and marking do nothing, and consumeMsgOnUI reports every message as not consumed.
 */
package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.utils.GsonUtil;

public class DefaultMsgHandler extends BaseMsgHandler<MsgEntity> {

    private static final String TAG = "msg#DefaultMsgHandler";

    @Override
    public FTMsgModel getOwnerKey() {
        // A new no-op model is created on each call, so no state is shared between callers.
        return new NoopMsgModel();
    }

    @Override
    public String  getLogTag() {
        return TAG;
    }

    @Override
    protected boolean consumeMsgOnUI(MsgEntity msgEntity, ConsumeMsgListener consumeMsgListener) {
        return false;
    }

    private class NoopMsgModel extends FTMsgModel {
        @Override
        protected String getLogTag() {
            return null;
        }

        @Override
        protected MsgEntity parseMsg(GsonUtil.QuietJson content, MsgEntity common) {
            // Returning null means FTMsgModel.insertData, whose default isValid accepts null,
            // hands null to the empty storeMsg.
            return null;
        }

        @Override
        protected void storeMsg(MsgEntity msgEntity) {

        }

        @Override
        public void queryData(int currentScene, GetDataCallback callback) {

        }

        @Override
        public void markShown(MsgEntity entity) {

        }
    }
}
