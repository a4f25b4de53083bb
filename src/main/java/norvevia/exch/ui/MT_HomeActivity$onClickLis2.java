/*
 * Handles the other button of the same popup. It closes the popup, then uses the trimmed button
 * text to start either MTCashCouponsAlsoActivity under key "rqSingle" or MTRepaymentActivity under
 * "rzSingle". Each receives the full parameter map in a one-item LthjArrayList. Text that matches
 * neither only closes the popup.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Map;

import norvevia.util.LthjArrayList;

class MT_HomeActivity$onClickLis2 implements View.OnClickListener {

    final MT_HomeActivity activity;
    Map map;

    public MT_HomeActivity$onClickLis2(MT_HomeActivity activity, Map map)
    {
        this.activity = activity;
        this.map = map;
    }

    public void onClick(View v)
    {
        activity.dialogTool.dismissPopup();
        Button btn = (Button)v;
        if("\u73B0\u5238\u8FD8\u5238".equals(btn.getText().toString().trim()))
        {
            LthjArrayList trade = new LthjArrayList();
            trade.add(map);
            Intent it = new Intent(activity, MTCashCouponsAlsoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("rqSingle", trade);
            it.putExtras(bundle);
            activity.startActivity(it);
        } else
        if("\u73B0\u91D1\u8FD8\u6B3E".equals(btn.getText().toString().trim()))
        {
            LthjArrayList trade = new LthjArrayList();
            trade.add(map);
            Intent it = new Intent(activity, MTRepaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("rzSingle", trade);
            it.putExtras(bundle);
            activity.startActivity(it);
        }
    }
}
