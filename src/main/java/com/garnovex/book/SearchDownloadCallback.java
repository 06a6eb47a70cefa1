/*
 * Serves the search result screen as both download-click and cover listener, and also offers a
 * static RSA signature check. A click adds the id to downloadLogoSet and calls downloadBookLogo.
 */
package com.garnovex.book;

import android.os.Message;

import com.garnovex.book.activity.OnlineSearchResultActivity;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class SearchDownloadCallback implements DownloadClickCallback, LogoDownloadCallback {
	final OnlineSearchResultActivity activity;

	/**
	 * Leaves activity null. Every instance method dereferences it, so only doCheck can be used
	 * with such an instance.
	 */
	public SearchDownloadCallback() {
		super();
		activity = null;
	}

	public SearchDownloadCallback(OnlineSearchResultActivity activity) {
		this.activity = activity;
	}

	/**
	 * Verifies a SHA1withRSA signature. publicKey is decoded with Base64Codec2 into X.509 key
	 * bytes, content is checked as UTF-8 bytes, and sign is decoded the same way. Any exception,
	 * such as a malformed key or a null argument, prints a stack trace and returns false.
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		boolean ok = false;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64Codec2.decode(publicKey);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));
			ok = signature.verify(Base64Codec2.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	@Override
	public final void clickDownloadCallback(String logoName) {
		OnlineSearchResultActivity.log.debug("add need download bookId: " + logoName);
		activity.downloadLogoSet.add(logoName);
		activity.downloadBookLogo();
	}

	/**
	 * The service's logo listener while the search screen is open: a finished or failed cover
	 * lets the next one start, and message 5 redraws the finished one.
	 */
	@Override
	public final void logoFailedCallback() {
		activity.isDownloadingIcon = false;
		activity.downloadBookLogo();
	}

	@Override
	public final void logoFinishCallback(String bookId) {
		activity.isDownloadingIcon = false;
		activity.downloadLogoSet.remove(bookId);
		activity.downloadBookLogo();
		Message message = Message.obtain();
		message.what = 5;
		message.obj = bookId;
		activity.mHandler.sendMessage(message);
	}
}
