/*
 * Handles command messages; consuming one means acting on its command rather than drawing any UI.
 */
package cn.dallevan.ftimpl.message.modules.cmd;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.SDKEventKey;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;

/**
 * 命令类型消息处理器
 */
public class CmdMsgHandler extends BaseMsgHandler<CmdMsg> {
	public static final String TAG = "msg#CmdMsgHandler";
	@Override
	public String getLogTag() {
		return TAG;
	}

	@Override
	protected boolean consumeMsgOnUI(final CmdMsg msgEntity, final ConsumeMsgListener listener) {
		LogHelper.d(TAG, "consumeMsgOnUI, msg:" + msgEntity.msgEntityId);

		// 防沉迷退出命令：发布退出事件
		if(msgEntity.templateId == 900001 && "antiAddictionExit".equals(msgEntity.command)) {
			// Only template 900001 whose command is exactly antiAddictionExit publishes the exit
			// event; any other command is returned as handled with no action.
			EventPublisher.instance().publish(SDKEventKey.ON_ANTI_ADDICTION_EXIT, new SDKParams());
		}

		return true;
	}

	@Override
	public FTMsgModel getOwnerKey() {
		// Returns a fresh CmdMsgModel on each call; init stores it as the handler's model.
		return new CmdMsgModel();
	}
}
