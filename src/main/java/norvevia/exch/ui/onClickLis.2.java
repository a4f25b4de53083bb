/*
 * On each click, this closes the owner's dialog and then runs its confirmClick.
 */
package norvevia.exch.ui;

import android.view.View;

class onClickLis implements View.OnClickListener {
	final MT_CollateralEntrust owner;
	onClickLis(MT_CollateralEntrust owner) { this.owner = owner; }

	@Override
	public void onClick(View v) {
		owner.dialogTool.dismissDialog();
		owner.confirmClick();
	}
};
