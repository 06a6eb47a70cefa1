/*
 * Parcelable creator that rebuilds the client object from a Parcel and allocates typed arrays of
 * it for Android's unparceling.
 */
package com.garnovex.book;

import android.os.Parcel;
import android.os.Parcelable;

final class BookParcelCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RenrenClient(parcel);
    }

    @Override
    public Object[] newArray(int capacity) {
        return new RenrenClient[capacity];
    }
}
