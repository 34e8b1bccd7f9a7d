// Stand-in for the security guard SDK (outside code), its entry point: the components work
// locally. Encryption is AES with keys this stand-in makes once per install and keeps in the
// app's preferences; the data store keeps values there too, encrypted with the dynamic key.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.pkgvaliditycheck.IPkgValidityCheckComponent;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String PREFS = "security_guard_stand_in";
	private static final String STORE_PREFIX = "store_";
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
			"/data/local/xbin/su", "/data/local/bin/su"};

	private static volatile SecurityGuardManager instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final byte[] staticKey;
	private final byte[] dynamicKey;

	private SecurityGuardManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		staticKey = installKey("static_key");
		dynamicKey = installKey("dynamic_key");
	}

	public static IInitializeComponent getInitializer() {
		return new IInitializeComponent() {
			@Override
			public int initialize(Context context) {
				synchronized (SecurityGuardManager.class) {
					if (instance == null) {
						instance = new SecurityGuardManager(context);
					}
				}
				return 0;
			}
		};
	}

	/** Null until the initializer has run. */
	public static SecurityGuardManager getInstance(Context context) {
		return instance;
	}

	public IStaticDataEncryptComponent getStaticDataEncryptComp() {
		return new IStaticDataEncryptComponent() {
			@Override
			public String staticSafeEncrypt(int mode, String key, String data) {
				byte[] out = data != null ? crypt(Cipher.ENCRYPT_MODE, saltedKey(key), data.getBytes(UTF8)) : null;
				return out != null ? Base64.encodeToString(out, Base64.NO_WRAP) : null;
			}

			@Override
			public String staticSafeDecrypt(int mode, String key, String data) {
				byte[] out = data != null ? crypt(Cipher.DECRYPT_MODE, saltedKey(key), decodeBase64(data)) : null;
				return out != null ? new String(out, UTF8) : null;
			}

			@Override
			public byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data) {
				return data != null ? crypt(Cipher.ENCRYPT_MODE, saltedKey(key), data) : null;
			}

			@Override
			public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data) {
				return data != null ? crypt(Cipher.DECRYPT_MODE, saltedKey(key), data) : null;
			}
		};
	}

	public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
		return new IDynamicDataEncryptComponent() {
			@Override
			public String dynamicEncrypt(String data) {
				return encryptText(data);
			}

			@Override
			public String dynamicDecrypt(String data) {
				return decryptText(data);
			}
		};
	}

	public IDynamicDataStoreComponent getDynamicDataStoreComp() {
		return new IDynamicDataStoreComponent() {
			@Override
			public int putString(String key, String value) {
				String encrypted = encryptText(value);
				if (key == null || encrypted == null) {
					return 0;
				}
				return prefs.edit().putString(STORE_PREFIX + key, encrypted).commit() ? 1 : 0;
			}

			@Override
			public String getString(String key) {
				return decryptText(prefs.getString(STORE_PREFIX + key, null));
			}
		};
	}

	public IPkgValidityCheckComponent getPackageValidityCheckComp() {
		return new IPkgValidityCheckComponent() {
			/** SHA-256 (hex) of the APK's classes.dex followed by timestamp and salt. */
			@Override
			public String getDexHash(String timestamp, String salt, int flag) {
				ZipFile apk = null;
				try {
					apk = new ZipFile(context.getApplicationInfo().sourceDir);
					ZipEntry dex = apk.getEntry("classes.dex");
					if (dex == null) {
						return null;
					}
					MessageDigest digest = MessageDigest.getInstance("SHA-256");
					InputStream in = apk.getInputStream(dex);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						digest.update(buffer, 0, n);
					}
					in.close();
					digest.update(String.valueOf(timestamp).getBytes(UTF8));
					digest.update(String.valueOf(salt).getBytes(UTF8));
					return hex(digest.digest());
				} catch (Exception e) {
					return null;
				} finally {
					if (apk != null) {
						try {
							apk.close();
						} catch (Exception ignored) {
						}
					}
				}
			}

			/** Installed and signed with the same certificate as this app. */
			@Override
			public boolean isPackageValid(String packageName) {
				PackageManager pm = context.getPackageManager();
				return packageName != null
						&& pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
			}

			@Override
			public int checkEnvAndFiles(String... files) {
				int missing = 0;
				if (files != null) {
					for (String file : files) {
						if (file == null || !new File(file).exists()) {
							missing++;
						}
					}
				}
				return missing;
			}
		};
	}

	public IRootDetectComponent getRootDetectComp() {
		return new IRootDetectComponent() {
			@Override
			public boolean isRoot() {
				if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
					return true;
				}
				for (String path : SU_PATHS) {
					if (new File(path).exists()) {
						return true;
					}
				}
				return false;
			}
		};
	}

	public ISecurityBodyComponent getSecurityBodyComp() {
		return new ISecurityBodyComponent() {
			/** "time&signature": HMAC-SHA256 (hex) of header, data and time under the install key. */
			@Override
			public String getSecurityBodyDataEx(String data, String header, int flag) {
				try {
					String time = String.valueOf(System.currentTimeMillis());
					Mac mac = Mac.getInstance("HmacSHA256");
					mac.init(new SecretKeySpec(dynamicKey, "HmacSHA256"));
					byte[] sign = mac.doFinal((header + "&" + data + "&" + time).getBytes(UTF8));
					return time + "&" + hex(sign);
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	// A random 16-byte key, made on first use and kept in the preferences.
	private byte[] installKey(String name) {
		String stored = prefs.getString(name, null);
		if (stored != null) {
			return Base64.decode(stored, Base64.NO_WRAP);
		}
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		prefs.edit().putString(name, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
		return key;
	}

	private byte[] saltedKey(String salt) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(staticKey);
			digest.update(String.valueOf(salt).getBytes(UTF8));
			return Arrays.copyOf(digest.digest(), 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String encryptText(String data) {
		byte[] out = data != null ? crypt(Cipher.ENCRYPT_MODE, dynamicKey, data.getBytes(UTF8)) : null;
		return out != null ? Base64.encodeToString(out, Base64.NO_WRAP) : null;
	}

	private String decryptText(String data) {
		byte[] out = data != null ? crypt(Cipher.DECRYPT_MODE, dynamicKey, decodeBase64(data)) : null;
		return out != null ? new String(out, UTF8) : null;
	}

	/** AES/CBC; the random IV leads the cipher text. Null when the input does not decrypt. */
	private static byte[] crypt(int mode, byte[] key, byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec spec = new SecretKeySpec(key, "AES");
			if (mode == Cipher.ENCRYPT_MODE) {
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				cipher.init(mode, spec, new IvParameterSpec(iv));
				byte[] body = cipher.doFinal(data);
				byte[] out = new byte[iv.length + body.length];
				System.arraycopy(iv, 0, out, 0, iv.length);
				System.arraycopy(body, 0, out, iv.length, body.length);
				return out;
			}
			if (data.length < 16) {
				return null;
			}
			cipher.init(mode, spec, new IvParameterSpec(data, 0, 16));
			return cipher.doFinal(data, 16, data.length - 16);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] decodeBase64(String data) {
		try {
			return Base64.decode(data, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
