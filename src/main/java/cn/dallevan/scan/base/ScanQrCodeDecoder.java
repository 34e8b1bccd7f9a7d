/*
 * Checks the text of a scanned code as a URI and reports exactly one outcome to the callback.
 * parseQuery pulls type and uuid from the query; an empty uuid fails, an auth code succeeds with
 * type and uuid, an order code also needs platform=android, and any other type fails with code
 * 1007.
 */
package cn.dallevan.scan.base;

import android.net.Uri;
import android.text.TextUtils;

public class ScanQrCodeDecoder {

	public static final String TYPE_AUTH = "auth";
	public static final String TYPE_ORDER = "order";
	public static final String PLATFORM_ANDROID = "android";

	public static void decode(String url, OnDecodeCallback callback) {
		if (TextUtils.isEmpty(url)) {
			// Empty or null input fails with code 1001, passing the input itself as the message.
			callback.onDecodeFailed(1001, url);
		} else {
			Uri uri = Uri.parse(url);
			if (uri == null) {
				callback.onDecodeFailed(1008, "二维码无效");
			} else {
				StringBuffer typeBuffer = new StringBuffer("");
				StringBuffer uuidBuffer = new StringBuffer("");
				parseQuery(uri, typeBuffer, uuidBuffer);
				if (TextUtils.isEmpty(uuidBuffer.toString())) {
					callback.onDecodeFailed(1005, "二维码无效");
				} else {
					if (TYPE_ORDER.equals(typeBuffer.toString())) {
						// Unlike type and uuid, platform is read with getQueryParameter, so its
						// key is case-sensitive and its value is URL-decoded.
						String platform = uri.getQueryParameter("platform");
						if (TextUtils.isEmpty(platform)) {
							callback.onDecodeFailed(1003, "平台信息不合法");
						} else {
							if (!PLATFORM_ANDROID.equals(platform)) {
								callback.onDecodeFailed(1004, "当前手机与PC桌面版登录的平台不一致");
							} else {
								QrScanInfo scanInfo = new QrScanInfo();
								scanInfo.platform = platform;
								scanInfo.type = typeBuffer.toString();
								scanInfo.uuid = uuidBuffer.toString();
								callback.onDecodeSuccess(scanInfo);
							}
						}
					} else {
						if (TYPE_AUTH.equals(typeBuffer.toString())) {
							QrScanInfo scanInfo = new QrScanInfo();
							scanInfo.type = typeBuffer.toString();
							scanInfo.uuid = uuidBuffer.toString();
							callback.onDecodeSuccess(scanInfo);
						} else {
							callback.onDecodeFailed(1007, "二维码不能识别,type:" + typeBuffer);
						}
					}
				}
			}
		}
	}

	/**
	 * Splits the raw query on & and =, keeping only items with exactly one =; keys match
	 * case-insensitively and repeats append, so "type=auth&uuid=a&uuid=b" gives uuid "ab". A
	 * single-parameter query is skipped entirely, so "uuid=x" alone leaves uuid empty and decode
	 * fails with 1005.
	 */
	private static void parseQuery(Uri uri, StringBuffer typeBuffer, StringBuffer uuidBuffer) {
		String query = uri.getQuery();
		if (!TextUtils.isEmpty(query)) {
			String[] querys = query.split("\\&");
			if (querys != null && querys.length > 1) {
				for (String item : querys) {
					String[] pair = item.split("=");
					if (pair != null && pair.length == 2) {
						if ("type".equalsIgnoreCase(pair[0])) {
							typeBuffer.append(pair[1]);
						} else if ("uuid".equalsIgnoreCase(pair[0])) {
							uuidBuffer.append(pair[1]);
						}
					}
				}
			}
		}
	}

	public interface OnDecodeCallback {
		void onDecodeFailed(int code, String msg);
		void onDecodeSuccess(QrScanInfo info);
	}
}
