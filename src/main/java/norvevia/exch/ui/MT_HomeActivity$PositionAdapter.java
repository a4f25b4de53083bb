/*
 * Shows the user's holdings as list rows, one string map per holding. Each row is inflated from a
 * themed layout, and the stock name, market cap, last price, cost price, current amount, profit
 * and profit rate are copied into it. Coloring is delegated to the activity, keyed on the profit
 * rate's sign. The market cap then gets a currency sign.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import norvevia.skin.MainActivity;

class MT_HomeActivity$PositionAdapter extends BaseAdapter {

	final MT_HomeActivity activity;
	/**
	 * The activity passes the position reply's m_vecData here. HoldStocksMoreClick reads the same
	 * list by row position, so the order must not change.
	 */
	private List list;
    private Context context;

	public MT_HomeActivity$PositionAdapter(MT_HomeActivity activity,Context context, List list) {
		super();
		this.activity = activity;
        this.list = list;
        this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Every text field below is set again, so
        // values from an earlier row do not carry over.
        if (convertView == null) {
           convertView = View.inflate(context, MainActivity.getElementID("xct_lthj_mt_position_item", "layout"), null);
        }
        TextView positionTitle = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_position_item_title", "id"));
        TextView positionTitleRight = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_position_item_title_right", "id"));
       
        TextView lastPrice = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_LastPrice", "id"));
        TextView costPrice = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_CostPrice", "id"));
        TextView curAmt = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_CurAmt", "id"));
       
        TextView profit = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_Profit", "id"));
        TextView profRate = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_position_item_losses_proportion", "id"));
        HashMap hashMap = (HashMap) list.get(position);
        positionTitle.setText((CharSequence) hashMap.get("StkName"));
       
        positionTitleRight.setText((CharSequence) hashMap.get("MktCap"));
        
        lastPrice.setText((CharSequence) hashMap.get("LastPrice"));
        costPrice.setText((CharSequence) hashMap.get("CostPrice"));
        curAmt.setText((CharSequence) hashMap.get("CurAmt"));
       
        profit.setText((CharSequence) hashMap.get("Profit"));
        profRate.setText((CharSequence) hashMap.get("ProfRate"));
        
        // setValueColor parses only the profit rate text, after dropping anything from the first
        // "%". Market cap and profit just take the same color. For example, "2.3%" gives 2.3 > 0
        // and all three turn red; "0" or a negative rate gives green. Non-numeric text leaves the
        // colors unchanged.
        activity.setValueColor(profRate,new TextView[]{positionTitleRight,profit});
        
        // The text was just set from MktCap for this row, so on a recycled view the ￥ prefix is
        // applied only once.
        positionTitleRight.setText("￥"+positionTitleRight.getText().toString());
        return convertView;
	}
	
}
