/*
 * Builds log and statistics requests and hands each one to TaskRunner for upload. logMessage,
 * logMessageAt, uploadLog and logStat each fill in a request and pass it to uploadRequest.
 * uploadRequest drops the request when LogCollector reports collection is off; otherwise it sends
 * the request through an UploadClient keyed by logCollectKey. If a send fails, the request's type
 * and content go to Logger.saveFailedLog. The private file helpers turn a log file into its text
 * and into the number after the first underscore in its name.
 */
package cn.uc.gamesdk.log;

import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.IoUtils;
import cn.uc.gamesdk.log.data.LogEntry;
import cn.uc.gamesdk.log.data.LogInfo;
import cn.uc.gamesdk.log.data.LogRequest;
import cn.uc.gamesdk.task.TaskRunner;
import cn.uc.gamesdk.upload.UploadClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LogUploader {
	
	/**
	 * Key passed to UploadClient.create for every send.
	 */
	private static final String logCollectKey = "log.collect.sdklog";
	final static String TAG = LogUploader.class.getSimpleName();

	/**
	 * 上传一条log
	 */
	public static void logMessage(String mdnLevel, String message) {
		// When the caller gives no stat type, 0 is used.
		logMessageAt(mdnLevel, message, 0);
	}
	
	/**
	 * 上传一条log
	 */
	public static void logMessageAt(String mdnLevel, String message, long statNormal) {
		LogEntry entry = new LogEntry();
		entry.setLevel(mdnLevel);		
		entry.setMessage(message);	
		entry.setStatType(statNormal);
		// A LogEntry is passed where a LogRequest is expected, so LogEntry must be a LogRequest
		// subtype.
		uploadRequest(entry);
	}
	
	/**
	 * 上传一条log
	 */
	public static void uploadLog(Params params) {
		// Type 64 is the default for plain parameter uploads; logStat uses 32 instead.
		uploadLog(params, 64);
	}

    public static void uploadLog(Params params, int uploadType){
    	LogRequest request = new LogRequest(params);
    	request.setType(uploadType);
    	uploadRequest(request);
	}

    /**
     * 上传一条统计日志
     */
	public static void logStat(String PName, String PExtras, String PPcode, int PStep) {
		LogInfo logInfo = new LogInfo();
		logInfo.name = PName;
		logInfo.extras = PExtras;
		logInfo.pcode = PPcode;
		logInfo.step = PStep;
		LogRequest request = new LogRequest(logInfo);
		request.setType(32);
		uploadRequest(request);
	}
	
	/**
	 * 启动上传
	 *
	 * @param request 上传的日志entry
	 **/
	private static void uploadRequest(final LogRequest request) {
        // When collection is off, the request is dropped here and is never saved as a failed log.
        if(!LogCollector.isEnabled()) {
            return;
        }

		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				if (UploadClient.create(logCollectKey).withRequest(request).send()) {
					 Logger.print(TAG, "uploadLog", "upload log succ");
				} else {
					 Logger.print(TAG, "uploadLog", "upload log fail");
					 // 上传失败时交给Logger保存
					 if(request != null && request.getContent()!= null)
					 {
						 // Only requests with content are kept, and the request type is stored
						 // alongside the content.
						 Logger.saveFailedLog(request.getType(),request.getContent());
					 }					}
			}
		});
	}
	
	public static void init() {

	}	

	/**
	 * 从文件名中解析下划线后的编号，无法解析时返回-1
	 */
	private static int parseFileIndex(File file) {
		int index = -1;
		if (file == null || !file.exists()) {
			return index;
		}
		String name = stripExtension(file.getName());// 去掉扩展名
		// A limit of 2 splits only at the first underscore. "log_12.txt" becomes "log_12", then
		// ["log","12"], giving 12. "a_b_3" gives ["a","b_3"], which parses to -1.
		String[] values = name.split("_", 2);
		if (values.length > 1)
			index = parseIntOr(values[1], -1);
		return index;
	}

	private static String readFileContent(File file) {
		StringBuffer sb = new StringBuffer();
		if (file != null && file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file), 1024);
				String line = "";
				while ((line = reader.readLine()) != null) {
					// Every line gets a CRLF ending, so a file without a final newline gains one;
					// on a read error the text read so far is returned.
					sb.append(line + "\r\n");
				}
			} catch (Exception e) {
				Logger.printError(TAG, "getLogContentFromFile", "", e);
			} finally {
				IoUtils.closeQuietly(reader);
			}
		}
		return sb.toString();
	}
	
	private static String stripExtension(String str) {
		if (str == null)
			return null;
		if (str.length() > 0) {
			int dot = str.lastIndexOf('.');
			if ((dot > -1) && (dot < (str.length()))) {
				// Cuts at the last dot: "a.b.c" gives "a.b", and ".cfg" gives an empty string.
				return str.substring(0, dot);
			}
		}

		return str;
	}
	
	private static final int parseIntOr(String string, int defaultValue) {
		int r = defaultValue;
		if (string == null || "".equals(string.trim())) {
		} else {
			try {
				r = Integer.valueOf(string);
			} catch (Exception e) {
				try {
					// Falls back to double parsing, so "3.7" yields 3 and " 5" yields 5, because
					// Double.valueOf trims spaces and Integer.valueOf does not; any other
					// unparsable text keeps defaultValue.
					r = (int) Double.valueOf(string).doubleValue();
				} catch (Exception e2) {
				}
			}
		}
		return r;
	}
}
