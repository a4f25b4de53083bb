package com.fenlelin.android.view.update;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.update.S_BarPojo;

/**
 * The floating button of a stock's quote screen: once the screen has set the stock (setCode), a tap opens
 * that stock's page in the community, as JumpActivityUtil.showStockTopicActivity does (S_SingleStockActivity
 * with the stock as its "bar"; named here so the quote screens do not need the whole jump table).
 */
public class S_FloatButtonLayout extends FrameLayout implements View.OnClickListener {
	private String symbol;
	private String name;

	public S_FloatButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageView icon = new ImageView(context);
		icon.setImageResource(R.drawable.s_float_icon_01);
		// Only the icon, pinned to the bottom end corner, takes taps. The rest of the layout does
		// not listen.
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
		icon.setOnClickListener(this);
	}

	/** the stock shown: "sh600036" and its name */
	public void setCode(String symbol, String name) {
		this.symbol = symbol;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		// Before setCode, or with a null symbol, a tap does nothing.
		if (symbol == null)
			return;
		S_BarPojo bar = new S_BarPojo();
		// stockId stays 0, so the stock is given by symbol and name alone.
		bar.stockId = 0;
		bar.name = name;
		bar.symbol = symbol;
		// The activity is named by a string, so moving or renaming it fails only at run time.
		getContext().startActivity(new Intent().setClassName(getContext(), "com.fenlelin.android.activity.update.S_SingleStockActivity").putExtra("bar", bar));
	}
}
