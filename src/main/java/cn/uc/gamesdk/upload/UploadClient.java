package cn.uc.gamesdk.upload;

import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.log.data.LogRequest;

/**
 * Sends one request, named like "log.collect.sdklog", through the sender set for the process.
 * With no sender set (or when the sender fails) send() reports false.
 */
public class UploadClient {
	private static final String TAG = UploadClient.class.getSimpleName();

	public interface Sender {
		boolean send(String name, LogRequest request) throws Exception;
	}

	private static volatile Sender sender;

	private final String name;
	private LogRequest request;

	private UploadClient(String name) {
		this.name = name;
	}

	public static void setSender(Sender s) {
		sender = s;
	}

	public static UploadClient create(String name) {
		return new UploadClient(name);
	}

	public UploadClient withRequest(LogRequest request) {
		this.request = request;
		return this;
	}

	public boolean send() {
		Sender s = sender;
		if (s == null) {
			return false;
		}
		try {
			return s.send(name, request);
		} catch (Exception e) {
			Logger.printError(TAG, "send", name, e);
			return false;
		}
	}
}
