// Stand-in for UC's native "m9" codec cn.uc.security.MessageDigest (outside code), written from
// its callers: a frame of 8 head bytes ('m', '9', version, flag, payload length), the payload
// mixed with the caller's key table, and a 2-byte check sum of the clear payload.
package cn.uc.security;

public class MessageDigest {
	private static final int HEAD = 8;
	private static final int TAIL = 2;

	public static byte[] m9Encode(int flag, byte[] content, int[] key) {
		if (content == null) {
			return null;
		}
		byte[] out = new byte[HEAD + content.length + TAIL];
		out[0] = 'm';
		out[1] = '9';
		out[2] = 1;
		out[3] = (byte) flag;
		writeLength(out, content.length);
		for (int i = 0; i < content.length; i++) {
			out[HEAD + i] = (byte) (content[i] ^ keyByte(key, i));
		}
		int sum = checkSum(content, 0, content.length);
		out[out.length - 2] = (byte) (sum >> 8);
		out[out.length - 1] = (byte) sum;
		return out;
	}

	/**
	 * Restores the payload in place (bytes 8 to length - 2); 0 when the frame is valid.
	 */
	public static int m9Decode(byte[] content, int[] key) {
		if (content == null || content.length < HEAD + TAIL || content[0] != 'm' || content[1] != '9') {
			return -1;
		}
		int length = content.length - HEAD - TAIL;
		if (readLength(content) != length) {
			return -2;
		}
		for (int i = 0; i < length; i++) {
			content[HEAD + i] = (byte) (content[HEAD + i] ^ keyByte(key, i));
		}
		int sum = ((content[content.length - 2] & 0xff) << 8) | (content[content.length - 1] & 0xff);
		return sum == checkSum(content, HEAD, length) ? 0 : -3;
	}

	private static int keyByte(int[] key, int index) {
		return key == null || key.length == 0 ? 0 : key[index % key.length];
	}

	private static int checkSum(byte[] data, int offset, int length) {
		int sum = 0;
		for (int i = offset; i < offset + length; i++) {
			sum = (sum + (data[i] & 0xff)) & 0xffff;
		}
		return sum;
	}

	private static void writeLength(byte[] out, int length) {
		out[4] = (byte) (length >> 24);
		out[5] = (byte) (length >> 16);
		out[6] = (byte) (length >> 8);
		out[7] = (byte) length;
	}

	private static int readLength(byte[] in) {
		return ((in[4] & 0xff) << 24) | ((in[5] & 0xff) << 16) | ((in[6] & 0xff) << 8) | (in[7] & 0xff);
	}
}
