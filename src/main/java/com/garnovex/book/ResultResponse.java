/*
 * Response that holds one integer "result" read from JSON. It is Parcelable, so it can pass
 * between Android components.
 */
package com.garnovex.book;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultResponse extends RenrenResponse implements Parcelable {

  private int                                         result;

  public final static Parcelable.Creator              CREATOR = new ResultResponseCreator();

  /**
   * Invalid JSON or a missing "result" key leaves result at 0.
   */
  public ResultResponse(String jsonString) {
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      result = jsonObject.getInt("result");
    } catch (JSONException e) {
      result = 0;
    }
  }

  /**
   * Must read fields in the same order writeToParcel writes them; currently that is one int.
   */
  public ResultResponse(Parcel parcel) {
    result = parcel.readInt();
  }

  @Override
  public final String toString() {
    return "result: " + result;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(result);
  }

}
