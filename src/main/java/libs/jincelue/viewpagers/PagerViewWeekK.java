/*
 * A pager page that inflates the tape layout and only reports its weekly-K title and itself as the
 * view to show.
 */
package libs.jincelue.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlelin.android.R;

import libs.jincelue.views.IPagerView;

public class PagerViewWeekK extends LinearLayout implements IPagerView{
	private Context context;
	public PagerViewWeekK(Context context){
		this(context, null);
	}
	public PagerViewWeekK(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.stock_pager_tape, this);
	}

	@Override
	public String getPagerName() {
		return context.getString(R.string.stock_week_k);
	}

	@Override
	public View getPagerView() {
		return this;
	}

}
