/*
 * Chart page that inflates the same stock_pager_tape layout into itself. It reports its name from
 * the stock_min string resource, looked up through the stored context on each getPagerName call.
 */
package libs.jincelue.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlelin.android.R;

import libs.jincelue.views.IPagerView;

public class PagerViewMin extends LinearLayout implements IPagerView {


	private Context context;

	public PagerViewMin(Context context) {
		this(context,null);
	}
	public PagerViewMin(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.stock_pager_tape, this);
	}

	@Override
	public String getPagerName() {
		return context.getString(R.string.stock_min);
	}

	@Override
	public View getPagerView() {
		return this;
	}

}
