/*
 * Lets the user choose one of three home-page styles (account, positions or transaction), which
 * are kept in the session as "0", "1" and "2". Tapping a row or checking its radio button writes
 * the code to the session and leaves exactly one radio checked. The choice is written to
 * preferences under "indexPageStyle" only when back is pressed, and then the screen closes.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

public class MT_HomePageStyle extends MainActivity implements View.OnClickListener {

	private RelativeLayout accountLayout, positionsLayout, transactionLayout;
	RadioButton accountRadio, positionsRadio, transactionRadio;
	private MTTitleRLayout titleLayout;
	/**
	 * Created in onCreate and used only when back is pressed, to persist the choice.
	 */
	PrefStore styleStore = null;

	/**
	 * Listeners are set before the initial check, so the listener also fires for it. A null style
	 * checks the account radio, which writes "0" into the session. A code other than "0", "1" or
	 * "2" leaves every radio unchecked.
	 */
	private void bindViews() {
		accountLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_mt_more_home_style_rela_account", "id"));
		positionsLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_mt_more_home_style_rela_positions", "id"));
		transactionLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_mt_more_home_style_rela_transaction", "id"));
		accountRadio = (RadioButton) findViewById(getElementID(
				"xct_lthj_mt_more_home_style_radio_account", "id"));
		positionsRadio = (RadioButton) findViewById(getElementID(
				"xct_lthj_mt_more_home_style_radio_positions", "id"));
		transactionRadio = (RadioButton) findViewById(getElementID(
				"xct_lthj_mt_more_home_style_radio_transaction", "id"));
		accountLayout.setOnClickListener(this);
		positionsLayout.setOnClickListener(this);
		transactionLayout.setOnClickListener(this);
		accountRadio.setOnCheckedChangeListener(onCheckListener);
		positionsRadio.setOnCheckedChangeListener(onCheckListener);
		transactionRadio.setOnCheckedChangeListener(onCheckListener);
		if (TradeSession.getInstance().homeStyle == null) {
			accountRadio.setChecked(true);
		} else if ("0".equals(TradeSession.getInstance().homeStyle)) {
			accountRadio.setChecked(true);
		} else if ("1".equals(TradeSession.getInstance().homeStyle)) {
			positionsRadio.setChecked(true);
		} else if ("2".equals(TradeSession.getInstance().homeStyle)) {
			transactionRadio.setChecked(true);
		}
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("");
	}

	public CompoundButton.OnCheckedChangeListener onCheckListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecking events are ignored. Setting the other two radios to false fires this
			// listener again with isChecked false, and re-checking the current radio does not fire
			// it, so the calls cannot recurse.
			if (isChecked) {
				if (buttonView == accountRadio) {
					TradeSession.getInstance().homeStyle = "0";
					accountRadio.setChecked(true);
					positionsRadio.setChecked(false);
					transactionRadio.setChecked(false);
				} else if (buttonView == positionsRadio) {
					TradeSession.getInstance().homeStyle = "1";
					accountRadio.setChecked(false);
					positionsRadio.setChecked(true);
					transactionRadio.setChecked(false);
				} else if (buttonView == transactionRadio) {
					TradeSession.getInstance().homeStyle = "2";
					accountRadio.setChecked(false);
					positionsRadio.setChecked(false);
					transactionRadio.setChecked(true);
				}
			}
		}
	};

	/**
	 * Row taps do the same work as the radio listener, so tapping anywhere on a row selects its
	 * style.
	 */
	public void onClick(View v) {
		if (v == accountLayout) {
			TradeSession.getInstance().homeStyle = "0";
			accountRadio.setChecked(true);
			positionsRadio.setChecked(false);
			transactionRadio.setChecked(false);
		} else if (v == positionsLayout) {
			TradeSession.getInstance().homeStyle = "1";
			accountRadio.setChecked(false);
			positionsRadio.setChecked(true);
			transactionRadio.setChecked(false);
		} else if (v == transactionLayout) {
			TradeSession.getInstance().homeStyle = "2";
			accountRadio.setChecked(false);
			positionsRadio.setChecked(false);
			transactionRadio.setChecked(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		styleStore = new PrefStore(this);
		setContentView(getElementID(
				"xct_lthj_mt_more_home_style", "layout"));

		bindViews();
		// Runs after bindViews, because updateUI skins titleLayout, which bindViews assigns.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			// If no style has been chosen and no radio has fired the listener, the session style
			// is still null and that null is what gets saved.
			updataHomePageStyle(TradeSession.getInstance().homeStyle, "indexPageStyle");
			finish();
			break;
		case KeyEvent.KEYCODE_HOME:
			super.onKeyDown(keyCode, event);
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Stores the code as a one-element array under the given key.
	 */
	public void updataHomePageStyle(String homeStyle, String key) {
		styleStore.save(key, new String[] { homeStyle });
	}

	/**
	 * Ignores its argument and takes the skin context from the skin manager, then sets the title
	 * bar's background drawable.
	 */
	public void updateUI(Context context) {
		setElementSkin(SkinManagerObservable.getInstance().getBaseContext(),
				titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
	}
}
