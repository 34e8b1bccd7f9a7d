/*
 * Background task that loads the popup model's stored map, installs it as the model's data, prunes
 * expired entries and then reports completion.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import cn.melbenex.library.thread.task.NGRunnable;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.dallevan.base.utils.AsyncResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadDataTask extends NGRunnable {
	final PopupMsgModel popupModel;
	final AsyncResult callback;
	LoadDataTask(PopupMsgModel model, NGRunnableEnum ngre, NGRunnablePriority priority, AsyncResult callback) {
		super(ngre, priority);
		this.popupModel = model;
		this.callback = callback;
	}
	@Override
	public void run() {
		Map<String, List<PopupMsg>> pairs = popupModel.getServerRolePair();
		// A null result, whether from a parse failure or a null parse, becomes an empty map, so
		// the model is never given null here.
		if (pairs == null) {
			pairs = new HashMap<>();
		}

		popupModel.popupData = pairs;
		popupModel.removeInvalidData(pairs);

		if (callback != null) {
			// Reports true even when nothing could be loaded.
			callback.returnResult(true);
		}
	}
}
