/*
 * Singleton holding the application context, which it uses both for a shared-preferences file that
 * stores the key and for reading ANDROID_ID. The exchange runs in order: generatePass makes a
 * random pass, and encodeDigits XORs text with it. decodeAndStorePrefix then reverses that on a
 * hex answer and saves the result, which createToken uses from then on instead of DEFAULT_KEY.
 */
package com.veltavia.encrypt.encrypt;

import java.util.Random;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Makes the path-safe tokens that the app puts into its request URLs and bodies.
 *
 * Scheme: a text is XOR-ed byte by byte (UTF-8) with a key and written as lower-case hex.
 * - createToken(text) = keyId + "_" + hex(text XOR key), where key is the prefix stored by the
 *   key exchange, or DEFAULT_KEY before any exchange, and keyId is the key's first 6 characters,
 *   so the server can tell which key to decode with.
 * - encodeDigits(text, pass) = hex(text XOR pass), pass being a one-time pass from generatePass().
 * - decodeAndStorePrefix(cipher, pass) undoes encodeDigits and stores the result as the key.
 */
public class DeviceTokenManager {
	public static final String DEFAULT_KEY = "000000veltavia";
	private static final String PREFERENCE_NAME = "device_token";
	private static final String KEY_PREFIX = "prefix";

	private static DeviceTokenManager sInstance;
	private Context mContext;

	private DeviceTokenManager(Context context) {
		// Falls back to the given context when it has no application context.
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static synchronized DeviceTokenManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DeviceTokenManager(context);
		}
		return sInstance;
	}

	public String generatePass() {
		// %08x always gives 8 lower-case hex digits. A negative int prints as its two's-complement
		// bits, so -1 gives ffffffff.
		return String.format("%08x", new Random().nextInt());
	}

	public String encodeDigits(String plain, String pass) {
		return xorHex(plain, pass);
	}

	public String getDeviceId2() {
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing or empty ANDROID_ID becomes the text "0".
		return id == null || id.length() == 0 ? "0" : id;
	}

	public String decodeAndStorePrefix(String cipher, String pass) {
		String prefix = unXorHex(cipher, pass);
		// commit writes synchronously, so a createToken call made right after reads the new key.
		mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PREFIX, prefix).commit();
		return prefix;
	}

	public String createToken(String plain) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String key = settings.getString(KEY_PREFIX, DEFAULT_KEY);
		// String.valueOf turns a null plain into the text "null" before the XOR. substring(0, 6)
		// needs a stored key of at least six characters.
		return key.substring(0, 6) + "_" + xorHex(String.valueOf(plain), key);
	}

	private static String xorHex(String plain, String key) {
		byte[] data = plain.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] k = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// The key repeats from its start when the text is longer than it. The & 0xff clears
			// sign extension so %02x prints exactly two digits; for example, byte 0x41 with key
			// byte 0x01 gives "40".
			sb.append(String.format("%02x", (data[i] ^ k[i % k.length]) & 0xff));
		}
		return sb.toString();
	}

	private static String unXorHex(String hex, String key) {
		byte[] k = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// Each pair of hex digits gives one byte; an odd trailing digit is dropped by the integer
		// division.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Integer.parseInt throws NumberFormatException on a pair that is not hex.
			data[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ k[i % k.length]);
		}
		// With the same pass, this returns the exact text that xorHex encoded.
		return new String(data, java.nio.charset.StandardCharsets.UTF_8);
	}
}
