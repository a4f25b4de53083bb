package norvevia.exch.ui;

import android.view.View;

class RevokeActiv$onClickLis implements View.OnClickListener {
	RevokeActiv activity;
	RevokeActiv$onClickLis(RevokeActiv activ){
		this.activity = activ;
	}
	@Override
	public void onClick(View v)
	{
		// The dialog is closed before the revoke is sent.
		FrameActiv.instance.dialogTool.dismissDialog();
		activity.confirmClick();
	}
}
