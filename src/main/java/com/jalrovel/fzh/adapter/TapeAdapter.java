/*
 * Feeds a five-row list of quote levels, where each row shows a label, a price, a volume and a
 * volume bar scaled against max. The constructor copies the volumes and prices into its own arrays
 * and picks the sell or buy row labels from resources. Buy data keeps its order and sell data is
 * reversed. getView then fills each recycled row from those arrays at the same position, with
 * special cases when only one level was given.
 */
package com.jalrovel.fzh.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelin.android.R;

import java.text.DecimalFormat;

public class TapeAdapter extends BaseAdapter {
	/**
	 * Number of levels passed in (mvs.length). Only the single-level branches of getView read it.
	 */
	int COUNT = 5;
	/**
	 * getCount always returns this, so the list shows five rows whatever COUNT is.
	 */
	int realcount = 5;
	private int vs[];
	private float ps[];
	private boolean isSell;
	private LayoutInflater inflater;
	private Resources res;
	DecimalFormat df = new DecimalFormat("#0.00");
	DecimalFormat dfprice = new DecimalFormat("#0.000");
	private String nums[];
	/**
	 * Volume that maps to a full bar. Zero leaves every bar empty.
	 */
	private int max;
	private boolean isJj = false;

	public TapeAdapter(Context context, int max, int[] mvs, float[] ps,
			boolean isSell, DecimalFormat df) {
		this.COUNT = mvs.length;
		// Prices use the caller's format instead of the three-decimal default.
		dfprice = df;
		if (!isSell) {
			int temp[] = new int[COUNT];
			for (int i = 0; i < temp.length; i++) {
				temp[i] = mvs[i];
			}
			float tempp[] = new float[COUNT];
			for (int i = 0; i < tempp.length; i++) {
				tempp[i] = ps[i];
			}
			vs = temp;
			this.ps = tempp;
		} else {
			// Sell levels are reversed so the row order flips. With five levels, row 0 shows
			// mvs[4] and row 4 shows mvs[0].
			if (ps.length != 1) {
				int temp[] = new int[COUNT];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = mvs[temp.length - 1 - i];
				}
				float tempp[] = new float[COUNT];
				for (int i = 0; i < tempp.length; i++) {
					tempp[i] = ps[tempp.length - 1 - i];
				}
				vs = temp;
				this.ps = tempp;
			} else {
				// A single sell level goes into the last of five slots, so it sits in row 4 while
				// rows 0 to 3 hold zeros.
				int temp[] = { 0, 0, 0, 0, mvs[0] };
				float tempp[] = { 0f, 0f, 0f, 0f, ps[0] };
				vs = temp;
				this.ps = tempp;
			}
		}
		this.isSell = isSell;
		res = context.getResources();
		if (isSell) {
			nums = res.getStringArray(R.array.tape_sell_num);
		} else {
			nums = res.getStringArray(R.array.tape_buy_num);
		}
		inflater = LayoutInflater.from(context);
		this.max = max;
	}

	@Override
	public int getCount() {
		return realcount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.jcl_tape_five_item, null);
		}
		// With one sell level only row 4 has data. Rows 0 to 3 are reset to dashes and empty bars,
		// because a recycled view may still hold old values.
		if (COUNT == 1 && isSell && position < 4) {
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_vol = (TextView) view.findViewById(R.id.tv_volumn);
			ProgressBar pb_red = (ProgressBar) view
					.findViewById(R.id.pb_vol_red);
			ProgressBar pb_green = (ProgressBar) view
					.findViewById(R.id.pb_vol_green);
			tv_name.setText("--");
			tv_price.setText("--");
			tv_vol.setText("--");
			pb_red.setProgress(0);
			pb_green.setProgress(0);
		} else if (COUNT == 1 && !isSell && position > 0) {
			// single buy quote: the remaining rows are left untouched
		} else {
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_vol = (TextView) view.findViewById(R.id.tv_volumn);
			ProgressBar pb_red = (ProgressBar) view
					.findViewById(R.id.pb_vol_red);
			ProgressBar pb_green = (ProgressBar) view
					.findViewById(R.id.pb_vol_green);
			// Buy rows use the red bar and sell rows the green one; the other bar is hidden.
			if (isSell) {
				pb_red.setVisibility(View.GONE);
				pb_green.setVisibility(View.VISIBLE);
			} else {
				pb_red.setVisibility(View.VISIBLE);
				pb_green.setVisibility(View.GONE);
			}
			tv_name.setText(nums[position]);
			// A price of zero or less marks an empty level, which is shown as dashes.
			if (ps[position] > 0) {
				tv_price.setText(dfprice.format(ps[position]));
				tv_vol.setText(vs[position] + "");
			} else {
				tv_price.setText("--");
				tv_vol.setText("--");
			}
			int p = 0;
			if (max != 0) {
				// Integer percent of max: a volume of 250 with max 1000 gives 25.
				p = vs[position] * 100 / max;
			}
			pb_red.setProgress(p);
			pb_green.setProgress(p);
		}
		return view;
	}
}
