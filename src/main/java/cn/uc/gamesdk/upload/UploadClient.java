package cn.uc.gamesdk.upload;

import android.util.Base64;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.device.info.DataStructure;
import cn.dallevan.log.response.LogCommonRecord;
import cn.melbenex.library.util.GzipUtil;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.log.data.LogRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends one request, named like "log.collect.sdklog", as the SDK's other log.collect services go:
 * the SDK's protocol request (routed by its scope), {"dataStructure": the content gzipped in
 * Base64, dataType the request's type}. send() waits for the answer and reports whether the
 * server took it.
 */
public class UploadClient {
	private static final String TAG = UploadClient.class.getSimpleName();
	private static final long TIMEOUT_SECONDS = 60;

	private final String name;
	private LogRequest request;

	private UploadClient(String name) {
		this.name = name;
	}

	public static UploadClient create(String name) {
		return new UploadClient(name);
	}

	public UploadClient withRequest(LogRequest request) {
		this.request = request;
		return this;
	}

	public boolean send() {
		if (request == null || request.getContent() == null) {
			return false;
		}
		try {
			DataStructure data = new DataStructure();
			data.dataType = request.getType();
			data.compressType = 1;
			data.data = Base64.encodeToString(GzipUtil.compress(request.getContent()), Base64.NO_WRAP);
			final LogCommonRecord[] answer = new LogCommonRecord[1];
			final CountDownLatch done = new CountDownLatch(1);
			RemoteObject.<LogCommonRecord>create(name, LogCommonRecord.class, new SDKParams("dataStructure", data))
					.getAsync(new RemoteObject.GetCallback<LogCommonRecord>() {
						@Override
						public void done(LogCommonRecord response) {
							answer[0] = response;
							done.countDown();
						}
					});
			return done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS) && answer[0] != null && answer[0].success();
		} catch (Exception e) {
			Logger.printError(TAG, "send", name, e);
			return false;
		}
	}
}
