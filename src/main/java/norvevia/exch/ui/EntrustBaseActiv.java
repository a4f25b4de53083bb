/*
 * Base for screens that record themselves in the static current field while resumed and clear it
 * on finish. CREATOR returns that field, so unparceling yields the live activity itself.
 */
package norvevia.exch.ui;

import android.os.Parcelable;

import norvevia.skin.MainActivity;

abstract class EntrustBaseActiv extends MainActivity implements Parcelable {
	public static EntrustBaseActiv current = null;
	public String tag = null;

	protected static EntrustBaseActiv getCurrent() {
		return current;
	}

	static {
		CREATOR = new CurrentCreator();
	}

	public static final Parcelable.Creator CREATOR;

	@Override
	public void finish() {
		current = null;
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}

}
