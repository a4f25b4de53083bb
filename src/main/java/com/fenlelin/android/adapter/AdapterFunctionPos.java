/*
 * Supplies a fixed grid of six function buttons, each built from matching entries of the parallel
 * resIds and descs arrays, so both arrays must keep the same length and order. Tapping a button
 * calls toActivity with its position. That opens the matching screen when a broker account is
 * linked, and otherwise shows a toast and opens the broker list. Positions 2 and 3 also show a
 * badge icon driven by flags in ConfigurationWu. A tap clears that flag and calls
 * notifyDataSetChanged, so getView redraws the row with the badge hidden.
 */
package com.fenlelin.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.CashFlowActivity;
import com.fenlelin.android.activity.DiagnoseActivity;
import com.fenlelin.android.activity.HistoryPositionActivity;
import com.fenlelin.android.activity.ProfitActivity;
import com.fenlelin.android.activity.TranLogActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.XCTUtil;
import com.fenlelin.android.view.ToastInfo;

import libs.umeng.UmengUtil;

public class AdapterFunctionPos extends BaseAdapter {

	/**
	 * Index order here defines both the adapter position and the case numbers in toActivity, so
	 * reordering entries requires changing that switch too.
	 */
	private int[] resIds = { R.drawable.selector_btn_profit,
			R.drawable.selector_btn_trade2, R.drawable.selector_history,
			R.drawable.selector_diagnose, R.drawable.selector_btn_tranlog,
			R.drawable.selector_cashflow };

	private String[] descs = { "收益汇总", "交易", "历史持仓", "账户体检", "买卖记录",
			"银证转账" };
	private Activity context;

	public AdapterFunctionPos(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count comes from resIds only; descs is indexed by the same position, so a shorter
		// descs array would throw in getView.
		return resIds.length;
	}

	@Override
	public Object getItem(int arg0) {
		return resIds[arg0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_imge_text, null);
			holder = new Holder();
			holder.imgFunction = (ImageView) convertView
					.findViewById(R.id.img_function);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Every branch sets the icon visibility explicitly because a recycled view may still carry
		// a visible badge from another position.
		if (position == 2) {
			if (ConfigurationWu.getInstance(context).getHistoricalPosition()) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		} else if (position == 3) {
			if (ConfigurationWu.getInstance(context).getAccountAMedical()) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}else {
			holder.icon.setVisibility(View.GONE);
		}

		holder.imgFunction.setBackgroundResource(resIds[position]);
		holder.txtDesc.setText(descs[position]);

		// A new listener is attached on every bind so the captured position matches the row
		// currently shown, not the one the view was first created for.
		holder.imgFunction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toActivity(position);
				// Opening either badged function also clears the application-wide intoHomePos
				// flag.
				if (position == 2 || position == 3) {
					if (FenlelinApplication.getContext().intoHomePos) {
						FenlelinApplication.getContext().intoHomePos = false;
					}
				}
				if (position == 2) {
					ConfigurationWu.getInstance(context).setHistoricalPosition(
							false);
					AdapterFunctionPos.this.notifyDataSetChanged();

				}
				if (position == 3) {
					ConfigurationWu.getInstance(context).setAccountAMedical(
							false);
					AdapterFunctionPos.this.notifyDataSetChanged();

				}
			}
		});

		return convertView;
	}

	/**
	 * Maps a grid position to its screen; an index outside 0 to 5 matches no case and does
	 * nothing.
	 */
	public void toActivity(int index) {
		// A value greater than zero counts as a linked account; zero or a negative value sends
		// every gated case to BrokerListActivity.
		long brokerAccountId = Configuration.getInstance(context).getBrokerAccountId();
		switch (index) {
		case 0:
			// This event is logged on every tap before the account check, while click_pos_earnings
			// is logged only when an account is linked.
			UmengUtil.clickEvent(context, "click_profit");
			if (brokerAccountId > 0) {
				UmengUtil.clickEvent(context, "click_pos_earnings");
				JumpActivityUtil
						.showNormalActivity(context, ProfitActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能", Toast.LENGTH_SHORT,
						context);
				JumpActivityUtil.showNormalActivity(context,
						BrokerListActivity.class);
			}
			break;
		case 1:
			// Trading is the only case without the broker account check.
			UmengUtil.clickEvent(context, "click_pos_business");
			XCTUtil.showTrade(context,"com.android.fenlelin.MainActivity");
			break;
		case 2:
			if (brokerAccountId > 0) {
				UmengUtil.clickEvent(context, "click_pos_position");
				JumpActivityUtil.showNormalActivity(context,
						HistoryPositionActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能", Toast.LENGTH_SHORT,
						context);
				JumpActivityUtil.showNormalActivity(context,
						BrokerListActivity.class);
			}
			break;
		case 3:

			if (brokerAccountId > 0) {
				UmengUtil.clickEvent(context, "click_pos_examination");
				JumpActivityUtil.showNormalActivity(context,
						DiagnoseActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能", Toast.LENGTH_SHORT,
						context);
				JumpActivityUtil.showNormalActivity(context,
						BrokerListActivity.class);
			}
			break;
		case 4:
			if (brokerAccountId > 0) {
				UmengUtil.clickEvent(context, "click_pos_transaction");
				JumpActivityUtil.showNormalActivity(context,
						TranLogActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能", Toast.LENGTH_SHORT,
						context);
				JumpActivityUtil.showNormalActivity(context,
						BrokerListActivity.class);
			}
			break;
		case 5:

			if (brokerAccountId > 0) {
				UmengUtil.clickEvent(context, "click_pos_transfer");
				JumpActivityUtil.showNormalActivity(context,
						CashFlowActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能", Toast.LENGTH_SHORT,
						context);
				JumpActivityUtil.showNormalActivity(context,
						BrokerListActivity.class);
			}
			break;
		}
	}

	static class Holder {
		ImageView imgFunction;
		TextView txtDesc;
		ImageView icon;
	}
}
