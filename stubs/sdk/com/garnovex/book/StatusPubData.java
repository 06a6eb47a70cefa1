// Stand-in for the Renren Connect SDK's status request parameter (status.StatusSetRequestParam; the
// tree names it StatusPubData).
package com.garnovex.book;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusPubData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new StatusParcelCreator();

    private String status;

    public StatusPubData(String status) {
        this.status = status;
    }

    public StatusPubData(Parcel in) {
        status = in.readString();
    }

    public String getStatus() {
        return status;
    }

    /**
     * A copy cut to the 240 characters a status may have; called for longer ones.
     */
    public StatusPubData truncate() {
        return new StatusPubData(status.substring(0, 240));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }
}
