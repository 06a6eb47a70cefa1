/*
 * Builds HTTP Authorization header pairs (Basic and RFC 2617 Digest) from MD5 and Base64 helpers,
 * and starts a volume purchase from the chapter directory screen. The static helpers chain
 * together: getHttpDigest hashes its A1 and A2 strings with md5Hex, joins them through md5HexPair,
 * wraps values with quote and names the header with getAuthName. buyVolume is the only instance
 * method. It needs the activity passed to the one-argument constructor, because the no-argument
 * constructor leaves activity null.
 */
package com.garnovex.book;

import android.util.Log;

import com.garnovex.book.activity.ChapterDirectoryActivity;

import java.security.MessageDigest;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BoughtCallback {

	public ChapterDirectoryActivity activity;

	public BoughtCallback() {
	}
	
	public BoughtCallback(ChapterDirectoryActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns the lowercase hex MD5 of data's bytes in the platform default charset, so the 16
	 * digest bytes become 32 characters. Null input returns null, and so does any exception from
	 * the digest lookup, because the catch block swallows it.
	 */
	public static String md5Hex(String data) {
		try {
			if (data == null) {
				return null;
			}
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data.getBytes());
			byte[] hash = digest.digest();
			if (hash != null) {
				char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
				if (hash != null) {
					int length = hash.length;
					if (length > 0) {
						StringBuffer stringBuffer = new StringBuffer(length * 2);
						for (int j = 0; j < length; j++) {
							// Each byte is split into nibbles, high nibble first. For byte 0xA3
							// (-93 as a Java byte), (0xA3 & 0xF0) >> 4 = 10 gives 'a' and 0xA3 &
							// 0xF = 3 gives '3', so "a3" is appended. Masking after int promotion
							// keeps both indexes in 0..15 even for negative bytes.
							byte low = (byte) (hash[j] & 0xF);
							stringBuffer.append(hexDigits[(byte) ((hash[j] & 0xF0) >> 4)]);
							stringBuffer.append(hexDigits[low]);
						}
						return stringBuffer.toString();
					}
					return "";
				}
				return null;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Hashes the two strings joined by a colon. For example, md5HexPair("x", "y") equals
	 * md5Hex("x:y").
	 */
	public static String md5HexPair(String data, String md5) {
		return md5Hex(data + ":" + md5);
	}
	
	public static String getAuthName(boolean proxy) {
		return !proxy ? "Authorization" : "Proxy-Authorization";
	}
	
	public static NameValuePair getBasicAuth(boolean proxy, String user,
			String pass) {
		String authHeader = null;
		// Both credentials must be non-null. Otherwise nothing is encoded and the method returns
		// null instead of a header pair.
		if ((user != null) && (pass != null)) {
			authHeader = new String(
					Base64Codec2.encode((user + ":" + pass)
							.getBytes()));
		}
		// the encoded credentials are not written to the log
		Log.d("RFC2617", "setupBasicAuthResponse(): response: "
				+ (authHeader == null ? "null" : "<hidden>"));
		// The pair is named by getAuthName(false), so its name is always "Authorization". Its
		// value is "Basic " followed by the encoded user:pass text.
		return authHeader == null ? null : new BasicNameValuePair(
				getAuthName(false), "Basic " + authHeader);
	}

	// ****************************************************************
	// Creates an authorization header based on the RFC 2617 digest process
	// ****************************************************************
	public static NameValuePair getHttpDigest(boolean proxy,
			String method, String uri, String user, String pass,
			String realm, String serverNonce, String algorithem, String qop,
			String opaque) {
		String authHeader = null;
		// If user, password or realm is null, no header is built and the method returns null.
		if ((user != null) && (pass != null) && (realm != null)) {
			// HA1 = MD5(A1) = MD5(username:realm:password)
			String userR1 = user + ":" + realm + ":" + pass;
			// HA2 = MD5(A2) = MD5(method:digestURI)
			String md52 = method + ":" + uri;
			String clientNonce = Integer.toString(
					Math.abs(new Random().nextInt()), 16);
			// nonce-count
			String nc = "000001";
			String digestResponse = null;
			// response = H(A1+":"+Nonce+":"+H(A2))
			if (0 == 0) {
				// md5Hex(userR1) is the HA1 hex string and md5Hex(md52) is the HA2 hex string.
				// md5HexPair inserts the colon between HA1 and the nonce-plus-HA2 tail before the
				// final hash.
				digestResponse = md5HexPair(md5Hex(userR1), serverNonce + ":"
						+ md5Hex(md52));
			} else if (((String) null).equalsIgnoreCase("auth")) {
				digestResponse = md5HexPair(md5Hex(userR1), serverNonce + ":" + nc
						+ ":" + clientNonce + ":" + null + ":"
						+ md5Hex(md52));
			}
			// Fields are appended in a fixed order as comma-separated name="value" pairs, with
			// quote adding the double quotes, e.g. username="u".
			String response = "username=" + quote(user) + ", ";
			response = response + "realm=" + quote(realm) + ", ";
			response = response + "nonce=" + quote(serverNonce) + ", ";
			response = response + "uri=" + quote(uri) + ", ";
			response = response + "response=" + quote(digestResponse);
			// The opaque field is echoed back only when the server supplied one.
			if (opaque != null) {
				response = response + ", opaque=" + quote(opaque);
			}
			if (0 != 0) {
				response = response + ", algorithm=" + null;
			}
			if (0 != 0) {
				response = response + ", qop=" + null + ", nc=" + "000001"
						+ ", cnonce=" + quote(clientNonce);
			}
			authHeader = response;
		}
		if (authHeader == null) {
			return null;
		}
		// The header value is "Digest " followed by the assembled field list.
		return new BasicNameValuePair(getAuthName(false), "Digest " + authHeader);
	}

	/**
	 * Wraps a value in double quotes without escaping. Null returns null, which string
	 * concatenation then prints as the text null.
	 */
	public static String quote(String value) {
		if (value != null) {
			return "\"" + value + "\"";
		}
		return null;
	}

	/**
	 * Returns without changing anything if the index falls outside bookVolumeList or
	 * twoChapterList, or if the list entry is null. Otherwise the index is stored on the activity
	 * as boughtVolumeIndex before the confirm dialog opens with REQUEST_CODE_BOUGHT_VOLUME.
	 */
	public void buyVolume(int volumeIndex) {
		if (volumeIndex < 0 || volumeIndex >= this.activity.bookVolumeList.size() || volumeIndex >= this.activity.twoChapterList.size()) {
			return;
		}
		BookVolumeItem volumeItem = (BookVolumeItem) this.activity.bookVolumeList.get(volumeIndex);
		if (null == volumeItem) {
			return;
		}
		this.activity.boughtVolumeIndex = volumeIndex;
		OnlineBookUtil.showPurchaseConfirmDialog(this.activity, this.activity.bookItem, volumeItem, this.activity.REQUEST_CODE_BOUGHT_VOLUME);
	}
	
}
