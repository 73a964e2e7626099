/*
 * Signs text with HMAC-SHA256, keyed with the UTF-8 bytes of the key given to getInstance, over
 * the UTF-8 bytes of the text, and returns the digest as Base64 on a single line with no line
 * breaks.
 */
package net.cylalix.app.eyu.recast.module.api.converter;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the CMS gateway requests: HMAC-SHA256 of the text under the app's secret, in Base64.
 */
public class CryptoServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final String key;

	private CryptoServer(String key) {
		this.key = key;
	}

	/**
	 * Each call builds a new instance, and nothing is cached between calls.
	 */
	public static CryptoServer getInstance(String key) {
		return new CryptoServer(key);
	}

	public String signature(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
			return Base64.encodeToString(mac.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Checked JCA exceptions become an unchecked IllegalStateException, so callers need no
			// try block.
			throw new IllegalStateException(e);
		}
	}
}
