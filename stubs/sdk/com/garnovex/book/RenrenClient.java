// Stand-in for the Renren Connect SDK's client (com.renren.api.connect.android.Renren; the SDK was
// copied into this package, where the tree names it RenrenClient). No Renren sign-in is in the
// build: the client never holds a session, and API calls get no response.
package com.garnovex.book;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RenrenClient implements Parcelable {
    public static final Parcelable.Creator CREATOR = new BookParcelCreator();

    public RenrenClient(String apiKey, String secret, String appId, Context context) {
    }

    RenrenClient(Parcel in) {
    }

    public void init(Activity activity) {
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getSessionKey() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    public long getUserId() {
        return 0;
    }

    /**
     * No call reaches Renren: there is no response.
     */
    public String request(Bundle params) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
