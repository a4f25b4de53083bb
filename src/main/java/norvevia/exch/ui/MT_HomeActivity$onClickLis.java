/*
 * Handles one popup button. It closes the popup, compares the button's trimmed text with two
 * escaped labels, and starts the matching repayment activity. The data goes in a one-item
 * LthjArrayList parcelled under "cTrade". Any other text only closes the popup.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

import norvevia.util.LthjArrayList;

class MT_HomeActivity$onClickLis implements View.OnClickListener {

    final MT_HomeActivity activity;
    Map map;

    public MT_HomeActivity$onClickLis(MT_HomeActivity activity, Map map)
    {
        this.activity = activity;
        this.map = map;
    }

    public void onClick(View v)
    {
        activity.dialogTool.dismissPopup();
        Button btn = (Button)v;
        // On the first label, the full contract parameter map is sent to
        // MTBuyCoupon2RepayActivity.
        if("\u4E70\u5238\u8FD8\u5238".equals(btn.getText().toString().trim()))
        {
            LthjArrayList trade = new LthjArrayList();
            trade.add(map);
            Intent it = new Intent(activity, MTBuyCoupon2RepayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cTrade", trade);
            it.putExtras(bundle);
            activity.startActivity(it);
        } else
        if("\u5356\u5238\u8FD8\u6B3E".equals(btn.getText().toString().trim()))
        {
            // On the second label, only a new map is sent, holding "OutstandAmt" taken from
            // "1OutstandMoney". That value is null when the record had no such field.
            LthjArrayList trade = new LthjArrayList();
            Map tm = new HashMap();
            tm.put("OutstandAmt", map.get("1OutstandMoney"));
            trade.add(tm);
            Intent it = new Intent(activity, MTSellCoupon2RepayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cTrade", trade);
            it.putExtras(bundle);
            activity.startActivity(it);
        }
    }
}
