/*
 * When a touch is released, this gives the touched view focus and launches
 * MTStockAssociateColollEntrust from the owner with request code 100. Returning false leaves the
 * rest of the touch handling to the view.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class AssociateTouchListener2 implements View.OnTouchListener {

	final MT_CollateralEntrust owner;
	AssociateTouchListener2(MT_CollateralEntrust owner) { this.owner = owner; }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 聚焦到编辑框
			v.requestFocus();
			Intent intent = new Intent(MT_CollateralEntrust.instance, MTStockAssociateColollEntrust.class);
			owner.startActivityForResult(intent, 100);
		}
		return false;
	}
};
