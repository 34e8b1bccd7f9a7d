package cn.dallevan.ftimpl.message.modules;

import android.util.SparseArray;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.message.modules.cmd.CmdMsgHandler;
import cn.dallevan.ftimpl.message.modules.popup.PopupMsgHandler;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotMsgHandler;
import cn.dallevan.ftimpl.message.modules.tips.TipsMsgHandler;

/**
 * 各个消息类型处理器用SparseArray维护：categoryId --- MsgHandler 的映射关系
 */
public class MsgHandlerRegistry {
	private SparseArray<BaseMsgHandler> handlers = new SparseArray<BaseMsgHandler>();
	private BaseMsgHandler defaultHandler = new DefaultMsgHandler();

	/**
	 * Every handler is put in the array before any init call. The default handler is initialised
	 * on its own because it is not in the array.
	 */
	public void registerHandlers() {
		handlers.put(101000, new RedDotMsgHandler());
		handlers.put(901000, new TipsMsgHandler());
		handlers.put(902000, new PopupMsgHandler());
		handlers.put(900000, new CmdMsgHandler());

		for (int i = 0; i < handlers.size(); i++) {
			handlers.valueAt(i).init();
		}

		defaultHandler.init();
	}

	/**
	 * 根据消息的大类（category）获取消息handler
	 * @param category 消息大类
	 * @return 该消息大类对应的处理器，没有时返回默认处理器
	 */
	public synchronized BaseMsgHandler getHandlerByCategory(int category) {
		BaseMsgHandler messageHandler = handlers.get(category);
		if (null == messageHandler) {
			LogHelper.w("getHandlerByCategory return mDefaultMsgHandler, categoryId=" + category);
			messageHandler = defaultHandler;
		}
		return messageHandler;
	}

	public void destroy() {
		int handlersSize = handlers.size();
		for (int i = 0; i < handlersSize; i++) {
			handlers.valueAt(i).destroy();
		}
		// After clearing, every lookup falls back to the default handler.
		handlers.clear();

		defaultHandler.destroy();
	}
}
