/*
 * Stacks a collapsible header above a NewFoundationListView and turns the list's touch and
 * edge-pull callbacks into pull-down-to-refresh and pull-up-to-load-more. The motion callbacks
 * resize the header through setHeaderHeight, with headerOffset tracking its current height. On
 * release, a daemon Timer steps headerOffset by 10 pixels every 10 ms and posts message 4 so the
 * handler applies each step. Reaching full height sets refreshing and posts message 2, which calls
 * onRefresh; onRefreshComplete or finishRefresh then collapse the header. Load-more sets
 * loadingMore before calling onMore, and handler message 5 clears it.
 */
package norvevia.myview.pullrefresh;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import norvevia.skin.MainActivity;

public class PullDownForNewFoundation extends LinearLayout implements
		ScrollOverListViewForNewFoundation.OnScrollOverListener {
	/**
	 * The initial 70 is replaced by the measured header height in initView; it is both the release
	 * threshold for a refresh and the height the header rests at while refreshing.
	 */
	int headerContentHeight = 70;
	ImageView arrowImage;
	TextView headerText;
	View headerLoading;
	View headerView;

	/**
	 * 0 is idle or collapsed, 1 shows the pull hint and 2 shows the release hint;
	 * updateHeaderState acts only on transitions, so repeated moves do not restart the arrow
	 * animation.
	 */
	int headerState = 0;
	TextView dateText;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	LayoutParams headerLayoutParams;
	NewFoundationListView listView;
	/**
	 * Item count minus the footer, recorded when more data is reported; addFooterIfNeeded requires
	 * it to be above zero.
	 */
	private int dataCount = 0;

	OnPullDownListener pullDownListener;
	/**
	 * Set when an upward drag collapses the header to zero; onMotionMove then consumes moves until
	 * the next down event.
	 */
	private boolean headerCollapsed;
	private float touchDownY;
	/**
	 * Running timer tasks cancel themselves when this is true, so a new touch stops any slide in
	 * progress.
	 */
	boolean touching;
	boolean refreshing = false;
	boolean loadingMore = false;
	private TextView footerText;
	View footerLoading;
	private View footerView;
	private boolean hasMoreData;
	private Resources resources;

	/**
	 * Used only from the handler to stamp the last-update text.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	String lastUpdateText;

	public interface OnPullDownListener {
		void onMore();

		void onRefresh();
	}

	public PullDownForNewFoundation(Context context) {
		super(context);
		initView(context);
	}

	public PullDownForNewFoundation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		setOrientation(VERTICAL);
		this.headerView = LayoutInflater.from(context).inflate(
				MainActivity.getElementID(
									"xct_lthj_layout_pulldown_header", "layout"),
				null);
		this.listView = ((NewFoundationListView) LayoutInflater.from(context)
				.inflate(
						MainActivity
								.getElementID(
										"xct_lthj_layout_pulldown_new_foundation_listview", "layout"),
						null));
		headerLayoutParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayoutParams.height = 0;// 这里控制顶部下拉刷新布局的高度大小

		// 将下拉刷新布局添加到自定义布局的顶部
		addView(headerView, 0, headerLayoutParams);
		headerView.setVisibility(View.GONE);
		// Both specs are UNSPECIFIED, so the result is the header's natural height even though its
		// layout height is 0; that value becomes headerContentHeight.
		headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		this.headerContentHeight = headerView.getMeasuredHeight();// 得到顶部布
																	// 局的高度
		this.arrowImage = ((ImageView) headerView.findViewById(MainActivity
				.getElementID("xct_lthj_id_pulldown_header_arrow", "id")));
		this.headerText = ((TextView) headerView.findViewById(MainActivity
				.getElementID("xct_lthj_id_pulldown_header_text", "id")));
		this.headerLoading = headerView.findViewById(MainActivity
				.getElementID("xct_lthj_id_pulldown_header_loading", "id"));
		headerLoading.setVisibility(View.GONE);
		arrowImage.setVisibility(View.VISIBLE);
		// Rotates the arrow 180 degrees around its centre in 250 ms; fillAfter keeps the final
		// angle until the opposite animation runs.
		rotateUpAnimation = new RotateAnimation(0.0F, 180.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateUpAnimation.setDuration(250L);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(180.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateDownAnimation.setDuration(250L);
		rotateDownAnimation.setFillAfter(true);
		this.footerView = LayoutInflater.from(context).inflate(MainActivity.getElementID("xct_lthj_layout_pulldown_footer", "layout"), null);
		this.footerText = ((TextView) footerView.findViewById(MainActivity.getElementID("xct_lthj_id_pulldown_footer_text", "id")));
		footerText.setText("上滑查看更多20条");
		this.footerLoading = footerView.findViewById(MainActivity.getElementID("xct_lthj_id_pulldown_footer_loading", "id"));
		// A tap starts load-more like a pull-up does, and the loadingMore guard stops repeated
		// taps from calling onMore again while loading.
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!PullDownForNewFoundation.this.loadingMore) {
					PullDownForNewFoundation.this.loadingMore = true;
					PullDownForNewFoundation.this.footerLoading.setVisibility(View.VISIBLE);
					PullDownForNewFoundation.this.pullDownListener.onMore();
				}
			}
		});
		listView.setOnDataListener(new ScrollOverListViewForNewFoundation.OnDataListener() {

			@Override
			public void hasData() {
				showMessage(context, "数据为空！");
			}
		});
		// Index -1 appends the list after the header, and -1 for width and height is MATCH_PARENT.
		addView(listView, -1, -1);
		listView.setOnScrollOverListener(this);
		// No-op default, so onRefresh and onMore have a target before setOnPullDownListener is
		// called.
		this.pullDownListener = new OnPullDownListener() {
			public void onRefresh() {
			}

			public void onMore() {
			}
		};
	}
	public void showMessage(Context context,String msg){
		
	}
	/**
	 * With more data, takes one off the count for the footer (21 entries give dataCount 20),
	 * passes pagePosition to the list and shows the footer with its spinner hidden; otherwise
	 * hides the footer.
	 */
	public void setHasMoreData(boolean hasMoreData, int pagePosition,
			Resources r) {
		this.resources = r;
		if (hasMoreData) {
			this.dataCount = (listView.getCount() - 1);// 减掉footer
			listView.setBottomPosition(pagePosition);
			showFooter(View.GONE);
		} else {
			hideFooter(View.GONE);
		}
		this.hasMoreData = hasMoreData;
	}

	public void setOnPullDownListener(OnPullDownListener pullDownListener) {
		this.pullDownListener = pullDownListener;
	}

	/***
	 * 下拉刷新成功，更新界面
	 */

	public void onRefreshComplete() {
		// Posts message 3 so the header reset runs on the handler's thread; an existing
		// last-update time is kept rather than restamped.
		handler.sendEmptyMessage(3);
	}

	/**
	 * 完成刷新操作，并在最后更新刷新的时间。
	 */

	public void finishRefresh() {
		// Message 1 resets the header and always stamps the current time.
		handler.sendEmptyMessage(1);
	}

	public ListView getListView() {
		return listView;
	}

	/***
	 * 显示加载更多
	 */
	public void showLoadingMore() {
		footerText.setText("加载更多中...");
		footerLoading.setVisibility(View.VISIBLE);
	}

	public void showPullUpHint() {
		footerText.setText("上滑查看更多20条");
		footerLoading.setVisibility(View.GONE);
	}

	/**
	 * 去掉是否有更多数据布局的显示
	 */

	public void hideFooter(int loadingVisibility) {
		footerView.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
		footerLoading.setVisibility(loadingVisibility);
	}

	/**
	 * 列表有数据时显示是否有更多数据布局
	 */

	public void showFooter(int loadingVisibility) {
		// Treats one entry as the footer, so the footer is shown only when there is at least one
		// other row; a count of 1 shows nothing.
		if (listView.getCount() - 1 > 0) {
			footerView.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.VISIBLE);
			footerLoading.setVisibility(loadingVisibility);
		}
	}

	/***
	 * 设置下拉刷新头部布局的内容
	 */

	public void updateHeaderState() {
		// At or beyond full height the state becomes 2. Below it, the state returns to 1 only from
		// 2, so a first pull that stays short leaves state 0 and its text alone.
		if (headerLayoutParams.height >= this.headerContentHeight) {
			if (headerState != 2) {
				headerState = 2;
				headerText.setText("松开可以刷新");
				arrowImage.startAnimation(rotateUpAnimation);
			}
		} else if ((headerState != 1) && (headerState != 0)) {
			headerState = 1;
			headerText.setText("下拉可以刷新");
			arrowImage.startAnimation(rotateDownAnimation);
		}
	}

	/***
	 * 判断是否显示是否还有更多数据布局
	 */
	public void addFooterIfNeeded() {
		// Attaches the footer once, only when more data exists, no footer is attached yet, the
		// rows overflow the screen and dataCount is positive.
		if (hasMoreData && listView.getFooterViewsCount() == 0) {
			if ((isListScrollable()) && (dataCount > 0)) {
				showFooter(View.GONE);
				showPullUpHint();
				listView.addFooterView(footerView);
				// The adapter is unwrapped and set again so the list rebuilds its header/footer
				// wrapper with the new footer included.
				ListAdapter adapter = listView.getAdapter();
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Top padding is height minus content height, which pins the content to the bottom: with
	 * content 70 and height 30 the padding is -40 and only the lower 30 pixels show.
	 */
	public void setHeaderHeight(int displayHeight) {
		this.headerOffset = displayHeight;
		headerLayoutParams.height = displayHeight;
		headerView.setLayoutParams(headerLayoutParams);
		headerView.setPadding(0, headerOffset - headerContentHeight, 0, 0);
	}

	/**
	 * Compares visible non-footer rows with all non-footer rows. For example, first 0, last 8, one
	 * footer and count 21 give 8 visible against 20, so the list is scrollable.
	 */
	public boolean isListScrollable() {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int SecondLastVisiblePosition = listView.getLastVisiblePosition()
				- listView.getFooterViewsCount();
		if (SecondLastVisiblePosition - firstVisiblePosition + 1 < listView
				.getCount() - listView.getFooterViewsCount()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {

		// Starts a load only when more data exists, no load is running and the list overflows; it
		// returns true only in that case.
		if ((hasMoreData) && (!loadingMore)) {
			if (isListScrollable()) {
				loadingMore = true;
				showFooter(View.GONE);
				showLoadingMore();
				pullDownListener.onMore();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		// Ignored while refreshing or when only footers remain. Otherwise the header grows by half
		// the absolute delta rounded up, so a delta of 7 adds 4.
		if (!refreshing
				&& listView.getCount() - listView.getFooterViewsCount() != 0) {
			this.headerOffset
					+= (int) Math.ceil(Math.abs(delta) / 2.0D);
			if (headerOffset >= 0) {
				setHeaderHeight(headerOffset);
				updateHeaderState();
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onMotionDown(MotionEvent event) {
		// The header starts GONE and is made visible here so later resizing shows; collapse
		// tracking is reset for the new gesture.
		touching = true;
		headerCollapsed = false;
		touchDownY = event.getRawY();
		headerView.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent event, int delta) {
		if ((headerCollapsed) || (refreshing)) {
			return true;
		}
		// Moves within 20 pixels of the down point form a dead zone and are consumed without
		// change.
		if ((int) Math.abs(event.getRawY() - touchDownY) < 20) {
			return true;
		}

		int topMargin = (int) Math.ceil(Math.abs(delta) / 2.0D);
		// Only an upward move with the header open shrinks it, by half the delta. At zero it is
		// clamped, the state is reset and the rest of the gesture is ignored; other moves return
		// false.
		if ((headerLayoutParams.height > 0) && (delta < 0)) {
			headerOffset -= topMargin;
			if (headerOffset > 0) {
				setHeaderHeight(headerOffset);
				updateHeaderState();
			} else {
				headerOffset = 0;
				headerState = 0;
				setHeaderHeight(headerOffset);
				headerCollapsed = true;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Current header height in pixels, written by the motion callbacks and the timer tasks;
	 * message 4 copies it into the layout.
	 */
	int headerOffset;
	@Override
	public boolean onMotionUp(MotionEvent event) {
		touching = false;
		if (headerLayoutParams.height > 0) {
			// Below full height the header slides to 0; otherwise it slides back to full height
			// and refreshes. With content 70 and offset 95, the ticks give 85, 75 and then 65,
			// which is clamped to 70 and starts the refresh.
			int offset = headerOffset - headerContentHeight;
			Timer timer = new Timer(true);
			// 未拉到头部高度时收起头部，否则回弹到头部高度并开始刷新
			if (offset < 0) {
				timer.scheduleAtFixedRate(new HideHeaderViewTask(), 0L, 10L);
			} else {
				timer.scheduleAtFixedRate(new ShowHeaderViewTask(), 0L, 10L);
			}
		}
		return false;
	}

	/**
	 * Removes 10 pixels per tick and posts message 4, then clamps to zero and cancels.
	 */
	class HideHeaderViewTask extends TimerTask {
		public void run() {
			if (touching) {
				cancel();
			} else {
				PullDownForNewFoundation.this.headerOffset -= 10;
				if (PullDownForNewFoundation.this.headerOffset > 0) {
					handler.sendEmptyMessage(4);
				} else {
					headerOffset = 0;
					handler.sendEmptyMessage(4);
					cancel();
				}
			}
		}
	}

	/**
	 * The refreshing check makes message 2, and so onRefresh, fire once per refresh.
	 */
	class ShowHeaderViewTask extends TimerTask {
		public void run() {
			if (touching) {
				cancel();
			} else {
				PullDownForNewFoundation.this.headerOffset -= 10;
				if (headerOffset > headerContentHeight) {
					handler.sendEmptyMessage(4);
				} else {
					headerOffset = headerContentHeight;
					handler.sendEmptyMessage(4);
					if (!refreshing) {
						refreshing = true;
						handler.sendEmptyMessage(2);
					}
					cancel();
				}
			}
		}
	}

	// 1: 收起头部并更新时间 2: 开始刷新 3: 刷新结束 4: 按当前偏移设置头部高度 5: 加载更多结束
	public Handler handler = new Handler() {
		// Cases 1 and 3 both clear refreshing and collapse the header. Case 1 looks up the date
		// view and stamps the current time, while case 3 stamps only if no text exists yet. Both
		// then try to attach the footer.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshing = false;
				headerState = 0;
				setHeaderHeight(0);
				headerLoading.setVisibility(View.GONE);
				headerText.setText("下拉可以刷新");
				dateText = ((TextView) headerView.findViewById(MainActivity
						.getElementID("xct_lthj_id_pulldown_header_date", "id")));
				dateText.setVisibility(View.VISIBLE);
				lastUpdateText = "更新于："
						+ dateFormat.format(new Date(System.currentTimeMillis()));
				dateText.setText(lastUpdateText);
				arrowImage.setVisibility(View.VISIBLE);
				addFooterIfNeeded();
				break;
			case 2:
				// Clearing the animation drops the held rotation, so the arrow is unrotated when
				// it is shown again.
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.INVISIBLE);
				headerLoading.setVisibility(View.VISIBLE);
				

				headerText.setText("加载中...");
				pullDownListener.onRefresh();
				break;
			case 3:
				refreshing = false;
				headerState = 0;
				arrowImage.setVisibility(View.VISIBLE);
				headerLoading.setVisibility(View.GONE);
				headerText.setText("下拉可以刷新");
				if (dateText == null) {
					dateText = ((TextView) headerView.findViewById(MainActivity
							.getElementID("xct_lthj_id_pulldown_header_date", "id")));
				}
				dateText.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(lastUpdateText))
					lastUpdateText = "更新于："
							+ dateFormat.format(new Date(System
									.currentTimeMillis()));
				dateText.setText(lastUpdateText);

				setHeaderHeight(0);
				addFooterIfNeeded();
				break;
			case 4:
				setHeaderHeight(headerOffset);
				break;
			case 5:
				loadingMore = false;
				showPullUpHint();
				// Last case, so no break is needed.
				listView.setSelected(true);
			}
		}
	};

}
