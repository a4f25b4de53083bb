package social;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/** As on a phone, the first call-state report reaches a new listener later on the main thread, not inside listen(). */
@Implements(TelephonyManager.class)
public class PhoneShadow extends ShadowTelephonyManager {

	@Implementation
	@Override
	protected void listen(final PhoneStateListener listener, final int flags) {
		// Posting defers registration, so no report arrives until the test idles the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				register(listener, flags);
			}
		});
	}

	/**
	 * Runs from the posted task. The parent's listen registers at once and sends the first report.
	 */
	private void register(PhoneStateListener listener, int flags) {
		super.listen(listener, flags);
	}
}
