/*
 * Passes a user info result to the view. onBatch casts the response to UserInfoResponse and posts
 * a ProfileNameUpdater to the handler from getUiHandler. Plain data and errors leave the view
 * untouched.
 */
package com.garnovex.book;

import com.garnovex.book.renrenweibo.source.ProfileNameView;

public final class ProfileNameCallback extends ResultCallback
{
    final ProfileNameView view;

    public ProfileNameCallback(ProfileNameView view) {
        this.view = view;
    }

    @Override
    public final void onData(ApiResponse apiresponse)
    {
    }

    @Override
    public final void onBatch(RenrenResponse response)
    {
        UserInfoResponse result = (UserInfoResponse)response;
        ProfileNameView.getUiHandler(view).post(new ProfileNameUpdater(this, result));
    }

    @Override
    public final void onError(Throwable throwable)
    {
    }
}
