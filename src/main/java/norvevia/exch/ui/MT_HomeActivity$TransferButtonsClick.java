/*
 * One listener shared by the transfer popup's action buttons. It closes the popup, then routes by
 * caption either to the bank transfer screen with a ratio flag and an amount, or to collateral
 * entry in transfer mode.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import norvevia.exch.protocol.MTCmdTrustAccountAssets;

final class MT_HomeActivity$TransferButtonsClick implements View.OnClickListener {

    final MT_HomeActivity activity;
	/**
	 * The asset query whose draw amount fills the "money" extra.
	 */
	private final MTCmdTrustAccountAssets theCmd;
	
	MT_HomeActivity$TransferButtonsClick(MT_HomeActivity activity,MTCmdTrustAccountAssets cmd) {
		this.activity = activity;
		theCmd = cmd;
	}

	/**
	 * Chooses the target screen by the caption of the pressed popup button.
	 */
	public void onClick(View view)
    {
        activity.dialogTool.dismissPopup();
        Button btn = (Button)view;
        // Matched exactly against the button text, so the popup's captions must equal these
        // literals.
        String str = btn.getText().toString();
        Intent it = new Intent();
        if("银证转账".equals(str))
        {
            // Example: a ratio of exactly 300 is not above the limit, so the flag is "0".
            it.setClass(activity, TransfersActiv.class);
            // tagFromMTHome is "1" only when the ratio is above 300; "money" carries the draw
            // amount already formatted as "--" or "￥...".
            if(activity.guaranteeRatio > 300D)
                it.putExtra("tagFromMTHome", "1");
            else
                it.putExtra("tagFromMTHome", "0");
            it.putExtra("money", theCmd.getDrawColMoney());
        } else
        if("担保品划转".equals(str))
        {
            it.setClass(activity, MT_CollateralEntrust.class);
            it.putExtra("tagFromMTHome", "mt_transaction");
        }
        // If neither caption matches, an intent with no target class is started.
        activity.startActivity(it);
    }
}
