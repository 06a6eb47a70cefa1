/*
 * Reacts to book logo downloads on the phone screen and offers static helpers that reset stored
 * account values. Each download result clears isDownloadingIcon and calls downloadBookLogo again,
 * so queued logos keep downloading. A finished download also drops the book id from
 * downloadLogoSet and posts message 5 with that id, so the handler redraws that logo.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Message;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public class PhoneLogoCallback implements LogoDownloadCallback {

    /**
     * This constructor leaves activity null; both callbacks dereference it, so the constructor
     * that takes an activity is needed.
     */
    public PhoneLogoCallback() {
    }

    public PhoneLogoCallback(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    NetworkBookPhoneActivity activity;

    /**
     * Each of the three clear methods blanks the same five keys under its own prefix. The token,
     * expiry, user id and nickname become empty strings, and the bind flag becomes "0".
     */
    public static void clearRenrenWeiboAll(Context context) {
        AuthHelper.setAccountValue(context, "renren_access_token", "");
        AuthHelper.setAccountValue(context, "renren_token_expire_in", "");
        AuthHelper.setAccountValue(context, "renren_user_bind", "0");
        AuthHelper.setAccountValue(context, "renren_user_id", "");
        AuthHelper.setAccountValue(context, "renren_user_nickname", "");
    }

    public static void clearSinaWeiboAll(Context context) {
        AuthHelper.setAccountValue(context, "sina_access_token", "");
        AuthHelper.setAccountValue(context, "sina_token_expire_in", "");
        AuthHelper.setAccountValue(context, "sina_user_bind", "0");
        AuthHelper.setAccountValue(context, "sina_user_id", "");
        AuthHelper.setAccountValue(context, "sina_user_nickname", "");
    }

    public static void clearTencentWeiboAll(Context context) {
        AuthHelper.setAccountValue(context, "qq_access_token", "");
        AuthHelper.setAccountValue(context, "qq_token_expire_in", "");
        AuthHelper.setAccountValue(context, "qq_user_bind", "0");
        AuthHelper.setAccountValue(context, "qq_user_id", "");
        AuthHelper.setAccountValue(context, "qq_user_nickname", "");
    }

    @Override
    public final void logoFailedCallback() {
        // On failure the book id stays in downloadLogoSet; only the flag is reset before
        // downloading resumes.
        activity.isDownloadingIcon = false;
        activity.downloadBookLogo();
    }

    @Override
    public final void logoFinishCallback(String bookId) {
        NetworkBookPhoneActivity.log.debug("download online book logo, bookId: " + bookId);
        activity.isDownloadingIcon = false;
        activity.downloadLogoSet.remove(bookId);
        activity.downloadBookLogo();

        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 5;
        message.obj = bookId;
        activity.mHandler.sendMessage(message);
    }

}
