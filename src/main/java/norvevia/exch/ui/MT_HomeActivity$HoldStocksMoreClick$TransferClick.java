/*
 * Transfer entry of a held stock's popup. It closes the popup and opens MT_CollateralEntrust in
 * transfer mode with the stock string and holding count.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.view.View;

final class MT_HomeActivity$HoldStocksMoreClick$TransferClick implements View.OnClickListener {

	/**
	 * Used only for its activity, which supplies the dialog tool, the context and startActivity.
	 */
	final MT_HomeActivity$HoldStocksMoreClick click;
	private final String codeAndName;
	private final String count;
	
	MT_HomeActivity$HoldStocksMoreClick$TransferClick(MT_HomeActivity$HoldStocksMoreClick click,String codeAndName,String count) {
		super();
		this.click = click;
		this.codeAndName = codeAndName;
		this.count = count;
	}

	/**
	 * Transfer action: "mt_transaction" mode, with the current holding amount passed as count.
	 */
	public void onClick(View arg0)
    {
        click.activity.dialogTool.dismissPopup();
        Intent intent = new Intent();
        intent.putExtra("tagFromMTHome", "mt_transaction");
        intent.putExtra("stockCode", codeAndName);
        // count is passed on as the string given at construction, neither parsed nor checked.
        intent.putExtra("count", count);
        intent.setClass(click.activity, MT_CollateralEntrust.class);
        click.activity.startActivity(intent);
    }
}
