/*
 * Backs a WebView page with native behaviour: file-chooser requests from the page, a confirm
 * dialog, console logging and app-cache quota growth. Every file-chooser entry point stores the
 * page's callback and then launches the same image-picker activity. The hosting activity must
 * forward onActivityResult here so the picked image reaches the stored callback. Only one legacy
 * and one Lollipop callback are held at a time, and each is cleared after it receives a value.
 */
package cn.dallevan.ftimpl.operation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.proguard.KeepMe;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;

/**
 * 处理H5的一些操作。
 */
public class CustomerServiceChromeClient extends WebChromeClient {

    private static final String TAG = "CustomerServiceWebChromeClient";
	/** 图片选择requestCode */
	private static final int FILE_CHOOSER_REQUEST_CODE = 10000;

	/** 图片回调 */
    private ValueCallback<Uri> uploadCallback;
	/** 图片5.0 回调 */
    private ValueCallback<Uri[]> uploadCallbackLollipop;
	/** 上下文 */
    Activity activity;

	/**
	 * Starts the picker and builds the confirm dialog, so it must also be the activity that
	 * forwards its results here.
	 */
	public CustomerServiceChromeClient(Activity context) {
		this.activity = context;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	/**
	 * 3.0+图片选择回调
	 * @param uploadCallback 回调值
	 */
	@KeepMe
	public void openFileChooser(ValueCallback<Uri> uploadCallback) {
		LogHelper.i(TAG, "3.0\u7248\u672c\u517c\u5bb9");
		LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_30);

		// Overwrites any callback still pending; the overloads differ only in the stat key and log
		// text they record.
		this.uploadCallback = uploadCallback;
		launchFileChooser();
	}

	/**
	 * 3.0+图片选择回调
	 * @param uploadFile 回调值
	 * @param acceptType 图片类型
	 */
	@KeepMe
	public void openFileChooser(ValueCallback uploadFile, String acceptType) {
		LogHelper.i(TAG, "\u5927\u4e8e3.0\u7248\u672c\u517c\u5bb9");
		LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_30);

		this.uploadCallback = uploadFile;
		launchFileChooser();
	}

	/**
	 * 4.0+图片选择回调
	 * @param uploadFile 回调值
	 * @param acceptType 图片类型
	 * @param capture capture 参数
	 */
	@KeepMe
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_41);
		LogHelper.i(TAG, "\u5927\u4e8e4.0\u7248\u672c\u517c\u5bb9");
		this.uploadCallback = uploadFile;
		launchFileChooser();
	}

	/**
	 * 5.0+图片选择回调
	 * @param webView 页面
	 * @param filePathCallback 回调值
	 * @param fileChooserParams 参数
	 * @return 是否处理了
	 */
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_50);
		LogHelper.i(TAG, "\u5927\u4e8e5.0\u7248\u672c\u517c\u5bb9");
		// Per WebChromeClient, returning true commits this client to eventually call
		// filePathCallback. That call happens in handleLollipopResult.
		this.uploadCallbackLollipop = filePathCallback;
		launchFileChooser();
		return true;
	}
	
	/** 缓存达到上限时将配额扩大为所需大小的两倍
	 * @param requiredStorage 需要储存的大小
	 * @param quotaUpdater  配额
	 */
	@Override  
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,  
        WebStorage.QuotaUpdater quotaUpdater) {  
	  	// Example: a 5 MB requirement sets a 10 MB quota.
	  	long size = requiredStorage * 2;
        quotaUpdater.updateQuota(size);  
    }

	/** 输出控制台消息
	 * @param message 消息内容
	 * @param lineNumber  消息所在的行号
	 * @param sourceID 来源
	 * @see WebChromeClient#onConsoleMessage(String, int, String)
	 */
	@Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		LogHelper.d(TAG, "onConsoleMessage\n"+String.format("%s -- From line %s of %s", message, lineNumber, sourceID));
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, final String message,
			final JsResult result) {
		LogHelper.d(TAG, "onJsConfirm.url:"+url);
		// The dialog is built on the UI thread. Each path resolves result: cancel button, confirm
		// button, or dismissing with back.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle("\u63d0\u793a")
						.setMessage(message)
						.setNegativeButton("\u53d6\u6d88", new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						})
						.setPositiveButton("\u786e\u5b9a", new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						}).setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						}).create().show();
			}
		});
		// Returning true tells WebView this client handles the dialog itself.
		return true;
	}

	/** 处理3.0+图片选择 */
	private void launchFileChooser() {
		// A failure to start the picker, for example when no activity can handle the intent, is
		// only logged. The stored callback is left in place.
		try {
			Intent i = createChooserIntent();
			activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"),
					FILE_CHOOSER_REQUEST_CODE);
			LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS);
		} catch (Exception e) {
			LogHelper.statFail(BizStat.H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS);
			e.printStackTrace();
		}
	}

	/** 创建图片选择Intent */
	private Intent createChooserIntent() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");

		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		return pickIntent;
	}

	/**
	 * 回调
	 * @param requestCode  请求code
	 * @param resultCode  回调code
	 * @param intent 回调数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results carrying any other request code are ignored.
		if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
			// With no pending callback, only a stat is recorded.
			if (uploadCallback == null && uploadCallbackLollipop == null) {
				LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_FAILED_ALL);
				return;
			}

			// Stays null unless the result is RESULT_OK and carries data, so a cancelled pick
			// delivers null to the legacy callback.
			Uri results = null;
			// Check that the response is a good one
			if (intent != null && resultCode == Activity.RESULT_OK) {
				results = intent.getData();
			}
			
			// The Lollipop callback takes precedence. If both are set, the legacy one stays
			// stored.
			if (uploadCallbackLollipop != null) {
				//5.0+执行
				this.handleLollipopResult(requestCode, resultCode, intent);
			} else if(uploadCallback != null) {
				//3.0-5.0执行
				LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_SUCCESS_40);
				uploadCallback.onReceiveValue(results);
				// Cleared so the same callback is not given a second value.
				uploadCallback = null;
			}
		}
	}

	/**
	 * 5.0+处理回调值
	 * @param requestCode 请求code
	 * @param resultCode 回调code
	 * @param data 回调数据
	 */
	@TargetApi(21)
	private void handleLollipopResult(int requestCode, int resultCode, Intent data) {
		LogHelper.d(TAG, "5.0+ \u8fd4\u56de\u4e86");
		if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
			if(uploadCallbackLollipop == null){
				return;
			}
			Uri[] results = null;
			/* Check that the response is a good one */
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					/* 选择了图片 */
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();
					// A multi-select result fills one Uri per clip item.
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					// A non-empty data string replaces the clip array. For example, two clip items
					// plus a data string yield only the data string's Uri.
					if (!StringUtil.isEmpty(dataString)) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}

			LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_SUCCESS_50);
			// Receives null when the pick was cancelled or returned no data; the callback is
			// cleared afterwards.
			uploadCallbackLollipop.onReceiveValue(results);
			uploadCallbackLollipop = null;
		}
	}
}
