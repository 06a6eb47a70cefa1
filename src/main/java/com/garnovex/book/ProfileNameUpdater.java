/*
 * Runs on the view's handler and shows the first returned user's name with an 800 ms fade-in.
 */
package com.garnovex.book;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class ProfileNameUpdater implements Runnable
{
    private ProfileNameCallback owner;
    private UserInfoResponse result;

    ProfileNameUpdater(ProfileNameCallback owner, UserInfoResponse result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        // Nothing changes when the result is null, has no users, or the first user has no name.
        if (result != null && result.users.size() > 0) {
            String name = ((UserInfoItem)result.users.get(0)).name;
            if (name != null) {
                Animation fadeInAnim = AnimationUtils.loadAnimation(owner.view.getContext(),
                        android.R.anim.fade_in);
                fadeInAnim.setDuration(800L);
                // The text is set before the animation starts, so the fade reveals the new name.
                owner.view.setText(name);
                owner.view.startAnimation(fadeInAnim);
            }
        }
    }
}
