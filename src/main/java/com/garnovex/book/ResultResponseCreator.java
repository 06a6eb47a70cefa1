/*
 * Parcelable creator that rebuilds a ResultResponse from a Parcel and makes typed arrays of it.
 */
package com.garnovex.book;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultResponseCreator implements Parcelable.Creator {
  @Override
  public final Object[] newArray(int size) {
    return new ResultResponse[size];
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new ResultResponse(parcel);
  }
}
