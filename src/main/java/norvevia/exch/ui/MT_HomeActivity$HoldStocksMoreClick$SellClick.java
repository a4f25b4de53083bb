/*
 * Sell entry of a held stock's popup. It closes the popup through the owning activity's dialogTool
 * and opens MT_CollateralEntrust in sell mode.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.view.View;

final class MT_HomeActivity$HoldStocksMoreClick$SellClick implements View.OnClickListener {

	/**
	 * Used only for its activity, which supplies the dialog tool, the context and startActivity.
	 */
	final MT_HomeActivity$HoldStocksMoreClick click;
	private final String codeAndName;
	
	MT_HomeActivity$HoldStocksMoreClick$SellClick(MT_HomeActivity$HoldStocksMoreClick click,String codeAndName) {
		super();
		this.click = click;
		this.codeAndName = codeAndName;
	}

	/**
	 * Opens collateral entry in "mt_sell" mode with "code name" as the stock.
	 */
	public void onClick(View arg0)
    {
        click.activity.dialogTool.dismissPopup();
        Intent intent = new Intent();
        // Despite the key name, the value is the combined code and name string.
        intent.putExtra("stockCode", codeAndName);
        intent.putExtra("tagFromMTHome", "mt_sell");
        intent.setClass(click.activity, MT_CollateralEntrust.class);
        click.activity.startActivity(intent);
    }
}
