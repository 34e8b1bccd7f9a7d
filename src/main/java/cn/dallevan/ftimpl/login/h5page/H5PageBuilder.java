/*
 * Turns the stored post-login H5 page configs into one sequential chain of web page tasks, one per
 * config, run in the model's order. startPages reads H5PageModel's filtered, sorted list, builds a
 * task per item with createPageTask, and notifies the listener once the chain ends. Each page task
 * logs statistics for its close mode, load result and close reason. A successful load records a
 * display, so the model can hide the page once its display limit is reached.
 */
package cn.dallevan.ftimpl.login.h5page;

import android.app.Activity;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task2.SequentialTask;
import cn.dallevan.base.task2.Task;
import cn.dallevan.base.utils.UrlUtils;
import cn.dallevan.ftimpl.BizHandler;

import java.util.List;

public class H5PageBuilder {

	private static final String TAG = "oph5_page_builder";

	public static void startPages(final SDKParams mParams, Activity activity , final BizHandler.Listener listener) {
		// Any null argument returns without running pages or calling the listener.
		if (null == mParams || null == activity || (listener == null)) {
			return ;
		}


		H5PageModel pageModel = H5PageModel.getInstance();
		List<H5PageConfigItem> configs = pageModel.getConfigs();
		// With no configs left after the model's filtering, nothing runs and the listener is not
		// called.
		if (null == configs || configs.size() == 0) {
			return ;
		}
		SequentialTask.Builder mSeqTask = new SequentialTask.Builder();
		for (final H5PageConfigItem item : configs) {
			mSeqTask.append(createPageTask(item,activity));
		}
		// Both outcomes report success to the listener with the original params, so the login flow
		// continues whether the page chain succeeded or failed.
		mSeqTask.setCallback(new Task.Callback(){

			@Override
			public void onSuccess(Object result) {
				listener.onSuccess(mParams);
				LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CALL_TOKEN_CP);

			}

			@Override
			public void onFailed(Object result) {
				listener.onSuccess(mParams);
				LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CALL_TOKEN_CP);
			}
		});

		mSeqTask.build().run();
	}



	private static H5PageUiTask createPageTask(final H5PageConfigItem item  , Activity activity) {
		// Only a close flag of exactly 2 makes the page non-cancellable; 1, 0 or any other value
		// allows cancel.
		boolean isAllowedCancel = (item.getPageCloseFlag() != 2);
		if (isAllowedCancel) {
		    LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_IS_CLOSE);
		} else {
            LogHelper.statFail(BizStat.LOGIN_SUCCESS_H5_IS_CLOSE);
        }

		Task.NoOpCallback callback = new Task.NoOpCallback<>();

		H5PageUiTask.PageStateListener pageListener = new H5PageUiTask.PageStateListener() {
			@Override
			public void onPageStarted() {
				// do nothing
			}

			@Override
			public void onPageFinished() {
				// do nothing
			}

			@Override
			public void onPageLoadSuccess() {
				LogHelper.d(TAG, String.format(
						" 页面加载成功 id = %s , url = %s",
						item.getConfigId(), item.getConfigUrl()));
				// Increments the persisted per-account count that H5PageModel.filterNeedShow
				// compares with getDisplayTimes on the next setConfigs call.
				H5PageModel.getInstance().recordDisplay(item.getConfigId());
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS);

			}

			@Override
			public void onPageLoadFailed(String failDescription, int errorCode) {
               LogHelper.statFail(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS);
			}
		};

		H5PageUiTask.WindowStateListener windowListener = new H5PageUiTask.WindowStateListener() {
			@Override
			public void onDismiss() {
				// do nothing
			}

			@Override
			public void onClosedByJsInvoke() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_H5_CALL);
			}

			@Override
			public void onClosedByBackspace() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_BACKSPACE);
			}

			@Override
			public void onClosedByLoadPageTimeOut() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_TIMEOUT);

			}

			@Override
			public void onCloseByLoadPageNetError() {
            LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_ERROR);
			}
		};

		// The config's value map is appended to the URL as query parameters.
		String url = UrlUtils.appendQuery(item.getConfigUrl() , item.getConfigValueMap());
		return new H5PageUiTask(activity, url, isAllowedCancel, callback , windowListener , pageListener , true);

	}

}
