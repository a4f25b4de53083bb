/*
 * On finger-down, this opens a keyboard dialog bound to the owner's transfer login password field.
 * It reuses the owner's shared tradeHelper slot, so only one keyboard dialog is shown at a time.
 */
package norvevia.exch.ui;

import android.view.MotionEvent;
import android.view.View;

import com.cyvodor.stock.trade.TradeHelper;

import norvevia.skin.MainActivity;

final class LoginPwdKeyboardListener implements View.OnTouchListener {

	final MT_CollateralEntrust owner;
	LoginPwdKeyboardListener(MT_CollateralEntrust owner) { this.owner = owner; }

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A dialog is created only when tradeHelper is null or not showing; touches while
				// one is visible are ignored.
				if (owner.tradeHelper == null
						|| !owner.tradeHelper.isShowing()) {
					owner.tradeHelper = new TradeHelper(MT_CollateralEntrust.instance,
							MainActivity.getElementID(
									"xct_lthj_keyboard_dialog", "style"));

					// 聚焦到编辑框
					owner.transferLoginPwdEdit.requestFocus(View.FOCUS_BACKWARD);
					owner.tradeHelper.bindEditText(owner.transferLoginPwdEdit);
					owner.tradeHelper.show();
				}
			}
			// All touch events are consumed here, not just finger-down.
			return true;
		}
	};
