/*
 * Wraps a fixed key for KeyCipher: the constructor swaps the key for its Base64 form once, and
 * each method then passes that encoded key to KeyCipher.
 */
package cn.dallevan.ta.utdid2.device;

import java.util.Random;

import cn.dallevan.ta.utdid2.util.codec.Base64Coder;
import cn.dallevan.ta.utdid2.util.codec.KeyCipher;

public class DeviceCipher {
	
	private static Random random = new Random();
	private String key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
	
	public DeviceCipher(){
		// The key is used in its base64 form (flag 2)
		key = Base64Coder.encodeToString(key.getBytes(), 2);
	}

	public String decryptBytes(byte[] bArray) {
		// Raw bytes become the same Base64 text that decrypt(String) takes, so both paths reach
		// KeyCipher with a string.
		String mixId = Base64Coder.encodeToString(bArray, 2);
		return KeyCipher.decrypt(key, mixId);
	}
	
	public String decrypt(String str) {
		return KeyCipher.decrypt(key, str);
	}

	public String encrypt(String str) {
		return KeyCipher.encrypt(key, str);
	}

}
