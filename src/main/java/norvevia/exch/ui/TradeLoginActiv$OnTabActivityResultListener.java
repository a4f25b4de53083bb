/*
 * Callback that receives an activity result's request code, result code and data.
 */
package norvevia.exch.ui;

import android.content.Intent;

public interface TradeLoginActiv$OnTabActivityResultListener {
	public abstract void onTabActivityResult(int requestCode, int resultCode,
			Intent data);

}
