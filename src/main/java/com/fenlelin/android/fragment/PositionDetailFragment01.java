/*
 * Reads PositionDetialActivity.positionId and securityType, static fields that must be set before
 * this view is created. It keeps the loaded position for getPositionPojo.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.PositionDetialActivity;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.sqlite.PositionManager;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

/**
 * First page of the position detail: the held position as stored locally (quantity, cost,
 * floating profit) over the quote and K-line of its security, a stock page for security type 1
 * and a fund page otherwise.
 */
public class PositionDetailFragment01 extends Fragment {

	private PositionPojo position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout parameters on the XML root are not applied.
		View viewMain = inflater.inflate(R.layout.fragment_position_detail01, null);
		// The local lookup may return null; then the summary line keeps its layout text.
		position = PositionManager.getPositionByPosId(PositionDetialActivity.positionId);
		// Quantity is printed as stored; cost and profit go through keepDecimalString with 2
		// decimals.
		if (position != null) {
			((TextView) viewMain.findViewById(R.id.txt_position)).setText("持仓 " + position.nowQuantity + "  成本 "
					+ NumberUtil.keepDecimalString(position.buyCost, 2) + "  浮动盈亏 "
					+ NumberUtil.keepDecimalString(position.floatProfit, 2));
		}
		// On recreation the child fragment manager restores the earlier page, so adding one here
		// again would stack a second page.
		if (savedInstanceState == null) {
			Fragment page = PositionDetialActivity.securityType == SecurityType.Type_Stock ? new PositionDetailStockFg03()
					: new PositionDetailFundFg03();
			getChildFragmentManager().beginTransaction().add(R.id.layout_security, page).commit();
		}
		return viewMain;
	}

	/** The position shown, or null when it is not stored locally. */
	public PositionPojo getPositionPojo() {
		return position;
	}
}
