/*
 * Runnable that logs the user-info response through the activity's logger and saves the nickname
 * of the only user under the renren_user_nickname account key. It then asks the activity to
 * refresh its bind states.
 */
package com.garnovex.book;

import com.garnovex.book.pay.AccountConfActivity;

/**
 * 人人网：刷新界面时把昵称显示出来
 */
final class NicknameSaveTask implements Runnable {

    private RenrenCallbackAdapter owner;
    private UserInfoResponse response;

    NicknameSaveTask(RenrenCallbackAdapter owner, UserInfoResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        Logger logger = AccountConfActivity.getLogger(owner.listener.activity);
        logger.error(response);

        // 只有一个用户时保存其昵称
        if (response != null && response.users != null && response.users.size() == 1) {
            // A nickname is saved only when the response lists exactly one user, and with zero or
            // several users nothing is written but the refresh still runs.
            UserInfoItem item = (UserInfoItem) response.users.get(0);
            AuthHelper.setAccountValue(AccountConfActivity.getContextOf(owner.listener.activity),
                "renren_user_nickname", item.name);
        }
        // 保存完后，通知Activity刷新UI
        AccountConfActivity.refreshBindStatesOf(owner.listener.activity);
    }
}
