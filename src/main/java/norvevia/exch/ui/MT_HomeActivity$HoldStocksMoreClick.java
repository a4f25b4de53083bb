/*
 * Handles a tap on a holdings row. It reads that row's detail map and its summary fields from the
 * position query result at the same index. It then opens either a two-button or a three-button
 * popup, chosen by the activity's last parsed guarantee ratio, and each button handler receives a
 * "code name" string.
 */
package norvevia.exch.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import norvevia.exch.protocol.CmdQueryPosition;

class MT_HomeActivity$HoldStocksMoreClick implements AdapterView.OnItemClickListener {

	final MT_HomeActivity activity;
	private CmdQueryPosition cmd;
	
	public MT_HomeActivity$HoldStocksMoreClick(MT_HomeActivity activity,CmdQueryPosition cmd) {
		super();
		this.activity = activity;
		this.cmd = cmd;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
    {
        // The tapped position indexes both m_detailVecData and m_vecData, so the two lists must
        // stay aligned row for row; the list adapter is built from m_vecData.
        HashMap hashMap = (HashMap)cmd.m_detailVecData.get(position);
        // The same two fields are joined in two orders: name first for the popup title, code first
        // for the button handlers.
        String nameAndCode = (String)((HashMap)cmd.m_vecData.get(position)).get("StkName") + " " + (String)((HashMap)cmd.m_vecData.get(position)).get("StkCode");
        String codeAndName = (String)((HashMap)cmd.m_vecData.get(position)).get("StkCode") + " " + (String)((HashMap)cmd.m_vecData.get(position)).get("StkName");
        String count = (String)((HashMap)cmd.m_vecData.get(position)).get("CurAmt");
        // guaranteeRatio is set when an assets reply arrives and is 0 until then, so before any
        // reply this branch is taken. Exactly 300 still gets two buttons; above 300 a third button
        // is added, whose handler also receives the CurAmt value.
        if(activity.guaranteeRatio <= 300D)
        {
            activity.dialogTool.showListPopup("\u4E70\u5165", "\u5356\u51FA", nameAndCode, hashMap, cmd.queryItemKey, true, true, false, null, new MT_HomeActivity$HoldStocksMoreClick$BuyClick(this,codeAndName), new MT_HomeActivity$HoldStocksMoreClick$SellClick(this,codeAndName));
        } else
        {
            activity.dialogTool.showPositionListPopup("\u4E70\u5165", "\u5356\u51FA", "\u5212\u8F6C", nameAndCode, hashMap, cmd.queryItemKey, true, true, false, null, new MT_HomeActivity$HoldStocksMoreClick$ThreeButtonSellClick(this,codeAndName), new MT_HomeActivity$HoldStocksMoreClick$ThreeButtonBuyClick(this,codeAndName), new MT_HomeActivity$HoldStocksMoreClick$TransferClick(this,codeAndName,count));
        }
    }
	
}
