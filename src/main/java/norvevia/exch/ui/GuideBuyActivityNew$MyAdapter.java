package norvevia.exch.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import norvevia.model.RRCBBuyModel;
import norvevia.skin.MainActivity;
import norvevia.util.LthjArrayList;

/**
 * Row adapter for RRCBBuyModel items. getCount reports the size captured in the constructor;
 * setList replaces the items and updates that count.
 */
class GuideBuyActivityNew$MyAdapter extends BaseAdapter {
	private final GuideBuyActivityNew activity;
	private LthjArrayList list;
	private int count;
	private Context context;
	private boolean isDay;
	
	public LthjArrayList getList(){
		return list;
	}

	public GuideBuyActivityNew$MyAdapter(final GuideBuyActivityNew activity, Context context, LthjArrayList list) {
		this.activity = activity;
		this.list = list;
		count = list.size();
		this.context = context;
		numberFormat = DecimalFormat.getInstance();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	NumberFormat numberFormat;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RRCBBuyModel buyMode = (RRCBBuyModel) list.get(position);

		// Reuses recycled rows and only inflates when none is given.
		if (convertView == null) {
			convertView = View.inflate(context, MainActivity
					.getElementID("xct_lthj_reverse_repo_guidebuy_item",
							"layout"), null);
		}

		TextView tv = (TextView) convertView.findViewById(MainActivity
				.getElementID("xct_lthj_deadline", "id"));

		TextView tv1 = (TextView) convertView.findViewById(MainActivity
				.getElementID("xct_lthj_code", "id"));
		TextView tv2 = (TextView) convertView.findViewById(MainActivity
				.getElementID("xct_lthj_income", "id"));
		tv.setText(buyMode.getDeadline() + "天");
		tv1.setText(buyMode.getCode());
		// Empty income or rate strings clear the view's text.
		if (buyMode.getIncome() != null && !"".equals(buyMode.getIncome())) {
			tv2.setText(buyMode.getIncome());
		} else {
			tv2.setText("");
		}

		tv = (TextView) convertView.findViewById(MainActivity
				.getElementID("xct_lthj_year_rate", "id"));
		// Day mode shows the day rate with the unit string; year mode shows the year rate with
		// "%".
		if (isDay) {
			if (buyMode.getDayRate() != null && !"".equals(buyMode.getDayRate())) {
				tv.setText(buyMode.getDayRate()
						+ activity.getString(MainActivity
								.getElementID("xct_lthj_wan_sign", "string")));
			} else {
				tv.setText("");
			}
		} else {
			if (buyMode.getYearRate() != null && !"".equals(buyMode.getYearRate())) {
				tv.setText(buyMode.getYearRate() + "%");
			} else {
				tv.setText("");
			}
		}

		return convertView;
	}

	public boolean isDay() {
		return isDay;
	}

	public void setDay(boolean isDay) {
		this.isDay = isDay;
	}

	public void setList(LthjArrayList list) {
		this.list = list;
		count = list.size();
	}
	
}
