package tradingscreens;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * The trading tab screens (the login screen) under Robolectric: getTabHost is the screen's own TabHost, as on a
 * device, so the tab content the screen inflates into it is in the screen's view tree (Robolectric's TabActivity
 * hands out a new TabHost outside the screen). Set for the trading test packages in their robolectric.properties.
 */
@Implements(TabActivity.class)
public class LayoutTabHost extends ShadowTabActivity {

	@RealObject
	private TabActivity activity;

	@Implementation
	@Override
	protected TabHost getTabHost() {
		// @Direct runs TabActivity's own getTabHost and not this shadow, so the call does not come
		// back here.
		return Reflector.reflector(Real.class, activity).getTabHost();
	}

	/**
	 * Gives access to the real TabActivity method that this shadow replaces.
	 */
	@ForType(TabActivity.class)
	interface Real {
		@Direct
		TabHost getTabHost();
	}
}
