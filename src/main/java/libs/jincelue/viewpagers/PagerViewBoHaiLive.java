/*
 * List page that inflates a live list layout and loads more items as the user scrolls. initData
 * names the page and attaches an empty LiveListAdapter. setData requests items and installs the
 * scroll listener; it must come after initData because that listener reads pageName. The scroll
 * listener also records the first visible row, which the touch listener set up by the
 * three-argument initData uses to decide when the enclosing ScrollView may take over a drag. With
 * no network, a refresh panel replaces the load bar, and its button retries the request.
 */
package libs.jincelue.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovel.service.UIListener;
import com.fenlelin.android.R;

import java.util.ArrayList;

import libs.jincelue.activity.AppContext;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.IPagerView;
import libs.jincelue.views.LiveListAdapter;

public class PagerViewBoHaiLive extends LinearLayout implements IPagerView,UIListener{

	private Context context;
	private ListView listView;
	private LinearLayout loadbar;
	private LinearLayout refresh;
	private TextView refresh_tv;
	private Button refresh_but;
	private int pageSize = 15;// 加载的数据条数
	private int page = 1;// 页码标识
	private LiveListAdapter adapter;
	private String newsType;// 消息类型
	/**
	 * One past the last visible row, and the total row count, both set in onScroll; equal values
	 * mean the last row is on screen.
	 */
	private int lastItem = 0;
	private int total = 0;
	private String pageName;
	private boolean isReturn = true;
	private boolean hasMore = true;

	public PagerViewBoHaiLive(Context context){
		this(context, null);
	}

	public PagerViewBoHaiLive(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		inflate(context, R.layout.stock_activity_live_list, this);
		listView = (ListView) findViewById(R.id.listview_list);
		loadbar = (LinearLayout)findViewById(R.id.load);
		refresh = (LinearLayout)findViewById(R.id.refresh);
		refresh_tv = (TextView)findViewById(R.id.refresh_tv);
		refresh_but = (Button)findViewById(R.id.refresh_but);
		refresh_but.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A currentNetState of 0 is treated as offline; any other value lets the retry go
				// ahead.
				if(AppContext.currentNetState != 0){
					refresh.setVisibility(View.GONE);
					loadbar.setVisibility(View.VISIBLE);
					getItemData();
				}else{
					Toast.makeText(PagerViewBoHaiLive.this.context,"没有网络连接,请设置!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void initData(String pagerName, String newsType) {
		this.pageName = pagerName;
		this.newsType = newsType;
		// Each call replaces the adapter with one over a fresh empty list and passes this view as
		// the UIListener argument.
		adapter = new LiveListAdapter(context, new ArrayList<>(),R.layout.stock_list_item_live, newsType, this);
		listView.setAdapter(adapter);
	}
	
	public void initData(String pagerName, String newsType, final ScrollView parentScroll) {
		initData(pagerName, newsType);
		setScrollListener(parentScroll);
	}

	@Override
	public String getPagerName() {
		return pageName;
	}

	@Override
	public View getPagerView() {
		return this;
	}
	
	public void setData(){
		getItemData();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时调用
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// 滚动到底最后一行停止时，开始获取新数据
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && total == lastItem && !pageName.equals("渤海直播") && isReturn) {
					if(!hasMore){
						Toast.makeText(context,"没有更多内容", Toast.LENGTH_SHORT).show();
					}else{
						if (AppContext.currentNetState != 0) {
							// Each load at the bottom of the list grows pageSize by 10 from 15.
							// The values 25, 35 and 45 load; the fourth attempt reaches 55 and
							// shows the no-more toast, and later attempts keep growing pageSize.
							pageSize = pageSize + 10;
							if(pageSize<=50){
								UIHelper.showDialog(context,"正在获取更多...");
								getItemData();
							}else{
								Toast.makeText(context,"没有更多内容", Toast.LENGTH_SHORT).show();
							}
						}else{
							// When offline at the bottom of the list, closes any loading dialog
							// and swaps the load bar for the tap-to-refresh panel.
							UIHelper.dismissDialog();
							isReturn = true;
							loadbar.setVisibility(View.GONE);
							refresh_tv.setText("点击刷新");
							refresh.setVisibility(View.VISIBLE);
							Toast.makeText(context,"没有网络连接,请设置!", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			// 滚动时调用
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Example: first visible row 10 with 5 rows visible and 15 in total sets both
				// lastItem and total to 15, so the idle check treats the list as scrolled to the
				// end.
				lastItem = firstVisibleItem + visibleItemCount;// 最后一个
																// 可见行
				total = totalItemCount;
				// firstItem only changes here, so without setData it stays 0 for the touch
				// listener.
				firstItem=firstVisibleItem;
			}
		});
	}
	
	private float lastY = 0;
	private int firstItem = 0;
	private void setScrollListener(final ScrollView parentScrollView) {
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float nowY = event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Lifting the finger lets the parent intercept again for the next gesture.
					parentScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					if (nowY - lastY > 0 && firstItem == 0) {//列表往下滑动且第一个item可见时，交给父控件处理
						parentScrollView.requestDisallowInterceptTouchEvent(false);
					} else {
						// Any other move, including no vertical change, stops the parent from
						// intercepting, so the ListView scrolls.
						parentScrollView.requestDisallowInterceptTouchEvent(true);
					}
				}
				// lastY carries over between events, so each move is compared with the previous
				// one.
				lastY = nowY;
				// 不消费事件，交给ListView自身继续处理
				return false;
			}
		});
	}

	private void getItemData() {
	}

	@Override
	public void refreshUI(Object... args) {
		((Integer) args[0]).intValue();
	}
	

}
