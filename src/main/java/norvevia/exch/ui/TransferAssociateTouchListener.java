/*
 * When a touch is released, this focuses the view and opens MTStockAssociateColollEntrust with
 * request code 100. While the transfer tab is checked, it first adds a transfer marker, the
 * owner's static account and market-type values, and a direction.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class TransferAssociateTouchListener implements View.OnTouchListener {
	final MT_CollateralEntrust owner;
	TransferAssociateTouchListener(MT_CollateralEntrust owner) { this.owner = owner; }



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 聚焦到编辑框
			v.requestFocus();

			Intent intent = new Intent(MT_CollateralEntrust.instance, MTStockAssociateColollEntrust.class);
			if (owner.radioTransfer.isChecked()) {
				// 划转股票标识
				intent.putExtra("MTStockAssociate", "mt_transfer");
				// 自己传的划转账号和类型
				intent.putExtra("acntForExch", MT_CollateralEntrust.acntForExch);
				intent.putExtra("mtkType", MT_CollateralEntrust.mtkType);
				intent.putExtra("acntForCredit",MT_CollateralEntrust.acntForCredit);
				// 划转方向
				if (owner.toCreditButton.isSelected()) {
					intent.putExtra("transactionDir", "dir_showExch");
				} else if (owner.toNormalButton.isSelected()) {
					intent.putExtra("transactionDir", "dir_showCredit");
				}

			}
			owner.startActivityForResult(intent, 100);
		}
		return false;
	}
};
