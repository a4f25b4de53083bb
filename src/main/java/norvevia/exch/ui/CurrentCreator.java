/*
 * Parcelable creator that ignores the parcel and hands back the activity stored in
 * EntrustBaseActiv.current, which is null after finish().
 */
package norvevia.exch.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class CurrentCreator implements Parcelable.Creator {
	CurrentCreator() {
	}

	public EntrustBaseActiv createFromParcel(Parcel parcel) {
		return EntrustBaseActiv.getCurrent();
	}

	public EntrustBaseActiv[] newArray(int size) {
		return new EntrustBaseActiv[size];
	}

}
