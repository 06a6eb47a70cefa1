/*
 * Parcelable creator that rebuilds StatusPubData from a Parcel and makes typed arrays of it.
 */
package com.garnovex.book;

import android.os.Parcel;
import android.os.Parcelable;

final class StatusParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new StatusPubData(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StatusPubData[size];
  }
}
