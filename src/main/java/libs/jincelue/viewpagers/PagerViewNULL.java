/*
 * Placeholder list page that inflates the stockcf list layout with its header hidden. initData
 * records the page name, shows the list, and hides the progress bar and loading text. Until
 * initData runs, getPagerName returns null and the inflated loading views keep their layout
 * visibility.
 */
package libs.jincelue.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelin.android.R;

import libs.jincelue.views.IPagerView;

public class PagerViewNULL extends LinearLayout implements IPagerView {

	private String pageName;
	private Context context;
	private ProgressBar load_bar;
	private TextView load_tv;
	private ListView listView;
	private View headlayout;

	public PagerViewNULL(Context context) {
		this(context, null);
	}

	public PagerViewNULL(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.stock_activity_stockcf_list, this);
		this.context = context;
		listView = (ListView) findViewById(R.id.listView1_flan);
		load_tv = (TextView) findViewById(R.id.load_tv);
		load_bar = (ProgressBar) findViewById(R.id.load_bar);
		headlayout = findViewById(R.id.head_flan);
		// The head_flan header is hidden right after inflation for every instance, before initData
		// runs.
		headlayout.setVisibility(View.GONE);
	}

	public void initData(String pagerName) {
		this.pageName = pagerName;
		listView.setVisibility(View.VISIBLE);
		load_bar.setVisibility(View.GONE);
		load_tv.setVisibility(View.GONE);
	}
	
	public void setData (){
		
	}

	@Override
	public String getPagerName() {
		return pageName;
	}

	@Override
	public View getPagerView() {
		return this;
	}

}
