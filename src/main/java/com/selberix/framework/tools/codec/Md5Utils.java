package com.selberix.framework.tools.codec;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5编码工具类
 *
 *
 */
public class Md5Utils {

	/**
	 * 计算file的MD5值。
	 *
	 * <p>
	 * <li>若file为null, 则返回null</li>
	 * <li>若计算过程中出错，则返回null</li>
	 *
	 * @param file
	 *            the file to the the MD5 for
	 * @return the hex representation of the MD5
	 */
	public static String md5OfFile(File file) {
		String md5 = null;
		if (file != null) {
			FileInputStream input = null;
			try {
				MessageDigest digest = MessageDigest.getInstance("");
				input = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = input.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}
				md5 = CodecUtils.bytesToHex(digest.digest(), "");
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} catch (Throwable e) {
			} finally {
				closeQuietly(input);
			}
		}
		return md5;
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计算字符串的MD5值。
	 *
	 * <p>
	 * <li>若str为null, 则返回null</li>
	 * <li>若计算过程中出错，则返回null</li>
	 *
	 * @param str
	 *            The string to the the MD5 for
	 *
	 * @return The MD5 in hex.
	 */
	public static String md5OfString(final String str) {
		String result = null;
		if (str != null) {
			try {
				byte[] data = str.getBytes();
				MessageDigest digest = MessageDigest.getInstance("");
				digest.update(data);
				data = digest.digest();
				result = CodecUtils.bytesToHex(data, "");
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 计算输入流的MD5值
	 *
	 * <p>
	 * <li>若data为null, 则返回null</li>
	 * <li>若计算过程中出错，则返回null</li>
	 *
	 * @param data
	 * @return 若计算MD5值成功，则返回大小为16度字节阵列，否则返回null。
	 */
	public static byte[] md5OfStream(InputStream data) {
		byte[] md5 = null;
		if (data != null) {
			try {
				MessageDigest digest = MessageDigest.getInstance("");
				if (digest != null) {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = data.read(buffer)) != -1) {
						digest.update(buffer, 0, len);
					}
					md5 = digest.digest();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return md5;
	}

	/**
	 * 计算byte[]的MD5值。
	 *
	 * <p>
	 * <li>若data为null, 则返回null,</li>
	 * <li>若计算过程中出错，则返回null</li>
	 *
	 *
	 * @param data
	 * @return 消息的摘要(128位哈希值)
	 */
	public static byte[] md5OfBytes(final byte[] data) {
		byte[] result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(data);
			result = digest.digest();
		} catch (final Exception e) {
		}
		return result;
	}
}
