package tradeorders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import norvevia.exch.ui.StockAssociateActiv;
import norvevia.myview.LthjPopupWindow;

import org.robolectric.Robolectric;

import tradingscreens.TradeSteps;

/** The order screens as a user works them: a code chosen on the search screen, their popups and buttons. */
final class Orders {

	/** Taps the code field (which opens the search screen), types code there and takes the stock it finds. */
	static void chooseCode(Activity screen, EditText codeField, String code) throws Exception {
		// No digits means the whole code goes straight into the search field.
		chooseCode(screen, codeField, null, code);
	}

	/** As above, with digits typed key by key on the search screen's pad and code tapped among the matches. */
	static void chooseCode(Activity screen, EditText codeField, String digits, String code) throws Exception {
		long now = SystemClock.uptimeMillis();
		// Only an up event is sent; it is what makes the field open the search screen.
		codeField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		// Robolectric does not launch started screens, so the search screen is built by hand from
		// the intent it was given.
		Intent search = started(screen, StockAssociateActiv.class);
		StockAssociateActiv associate = Robolectric.buildActivity(StockAssociateActiv.class, search).setup().get();
		if (digits == null)
			((EditText) TradeSteps.view(associate, "xct_lthj_stock_associate")).setText(code);
		else
			TradeSteps.typeAndPick(associate, "popupHelper", digits, code);
		// Its result code and intent go back to the caller as if it had finished.
		shadowOf(screen).receiveResult(search, shadowOf(associate).getResultCode(), shadowOf(associate).getResultIntent());
		TradeSteps.settle();
	}

	/** The latest start of cls (earlier starts of other screens are passed over). */
	static Intent started(Activity from, Class<? extends Activity> cls) {
		Intent intent;
		// Each call takes an intent off the queue, so the starts passed over here are gone for
		// later checks.
		while ((intent = shadowOf(from).getNextStartedActivity()) != null)
			if (intent.getComponent().getClassName().equals(cls.getName()))
				return intent;
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/** The texts the popup shows, in view order, or "" when none is showing. */
	static String popup(LthjPopupWindow popup) {
		StringBuilder out = new StringBuilder();
		// No popup gives "".
		if (popup != null)
			texts(popup.getContentView(), out);
		return out.toString();
	}

	/** Clicks the shown view whose text is text under root. */
	static void click(View root, String text) {
		View v = find(root, text);
		if (v == null)
			throw new AssertionError("no " + text);
		v.performClick();
	}

	private static View find(View view, String text) {
		// A hidden view hides its whole branch, so a text under it never matches.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// The first visible match in depth-first order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(" | ").append(((TextView) view).getText());
		// Adapter rows are built from the adapter itself, so every row counts, shown or not. The
		// view's own children are not walked too, so no row is counted twice.
		if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null) {
			Adapter rows = ((AdapterView) view).getAdapter();
			for (int i = 0; i < rows.getCount(); i++)
				texts(rows.getView(i, null, (ViewGroup) view), out);
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
