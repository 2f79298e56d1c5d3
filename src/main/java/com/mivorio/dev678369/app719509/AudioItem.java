/*
 * Parcelable without any fields: writeToParcel writes nothing, and the creator builds an empty
 * instance.
 */
package com.mivorio.dev678369.app719509;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
  public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {

    @Override
		public final AudioItem createFromParcel(final Parcel in) {
			// Reads nothing, matching the empty writeToParcel.
			return new AudioItem();
		}

		@Override
		public final AudioItem[] newArray(final int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
	}

  /**
   * Limit to deserialization
   */
  private AudioItem() {
  }
}
