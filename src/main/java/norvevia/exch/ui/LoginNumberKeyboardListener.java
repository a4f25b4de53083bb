/*
 * On finger-down, this opens a keyboard dialog bound to the owner's transfer login number field.
 * The dialog is held in the owner's shared tradeHelper, which the password listener also reads and
 * replaces.
 */
package norvevia.exch.ui;

import android.view.MotionEvent;
import android.view.View;

import com.cyvodor.stock.trade.TradeHelper;

import norvevia.skin.MainActivity;

final class LoginNumberKeyboardListener implements View.OnTouchListener {
	final MT_CollateralEntrust owner;
	LoginNumberKeyboardListener(MT_CollateralEntrust owner) { this.owner = owner; }

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A new dialog is built only when none exists or the current one is hidden, so
				// repeated touches do not stack dialogs.
				if (owner.tradeHelper == null
						|| !owner.tradeHelper.isShowing()) {
					owner.tradeHelper = new TradeHelper(MT_CollateralEntrust.instance,
							MainActivity.getElementID(
									"xct_lthj_keyboard_dialog", "style"));

					// 聚焦到编辑框
					owner.transferLoginNumberEdit.requestFocus(View.FOCUS_BACKWARD);
					owner.tradeHelper.bindEditText(owner.transferLoginNumberEdit);
					owner.tradeHelper.show();
				}
			}
			// Returning true consumes every touch, so the field's own touch handling does not run.
			return true;
		}
	};
