/*
 * A pager page that inflates the tape layout and otherwise supplies only its time-chart title and
 * itself as the page view.
 */
package libs.jincelue.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlelin.android.R;

import libs.jincelue.views.IPagerView;

public class PagerViewTime extends LinearLayout implements IPagerView{
	private Context context;
	public PagerViewTime(Context context){
		this(context, null);
	}
	public PagerViewTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.stock_pager_tape, this);
	}

	@Override
	public String getPagerName() {
		return context.getString(R.string.stock_time);
	}

	@Override
	public View getPagerView() {
		return this;
	}

}
