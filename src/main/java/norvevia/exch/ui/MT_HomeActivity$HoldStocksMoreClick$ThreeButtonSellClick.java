/*
 * Sell entry of the three-button popup for a held stock. It closes the popup and opens
 * MT_CollateralEntrust in sell mode with the code-and-name string.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.view.View;

final class MT_HomeActivity$HoldStocksMoreClick$ThreeButtonSellClick implements View.OnClickListener {
	/**
	 * Used only for its activity, which supplies the dialog tool, the context and startActivity.
	 */
	final MT_HomeActivity$HoldStocksMoreClick click;
	private final String codeAndName;

	MT_HomeActivity$HoldStocksMoreClick$ThreeButtonSellClick(MT_HomeActivity$HoldStocksMoreClick click,String codeAndName) {
		super();
		this.click = click;
		this.codeAndName = codeAndName;
	}

	/**
	 * Same as the sell action, used by the three-button popup.
	 */
	public void onClick(View arg0)
    {
        click.activity.dialogTool.dismissPopup();
        Intent intent = new Intent();
        // Extras are looked up by key, so putting the tag before the stock makes no difference.
        intent.putExtra("tagFromMTHome", "mt_sell");
        intent.putExtra("stockCode", codeAndName);
        intent.setClass(click.activity, MT_CollateralEntrust.class);
        click.activity.startActivity(intent);
    }
}
