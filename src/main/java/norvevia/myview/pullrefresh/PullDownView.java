/*
 * Wraps a ScrollOverListView in a vertical LinearLayout and manages a footer that shows either an
 * idle prompt or a loading state. Callers set an OnPullDownListener, report whether more rows
 * exist through setLoadMoreState, and end each load with finishLoadMore and each refresh with
 * finishRefresh. Pull-down moves raise pullOffset; timer tasks step it back and, through
 * ShowHeaderViewTask, raise one onRefresh. The flags loadingMore, refreshing and touching are
 * shared by the touch callbacks, the handler and the timer tasks, which run on a timer thread.
 */
package norvevia.myview.pullrefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import norvevia.adapter.LthjSimpleAdapter;
import norvevia.skin.MainActivity;

/**
 * Hosts a ScrollOverListView and turns its pull-up-at-bottom callback into load-more requests.
 * Footer and refresh state changes are queued through uiHandler and applied on that handler's
 * thread.
 */
public class PullDownView extends LinearLayout implements
		ScrollOverListView.OnScrollOverListener {
	public interface OnPullDownListener {
		/**
		 * 刷新操作接口
		 */
		void onRefresh();

		/**
		 * 获取更多操作接口
		 */
		void onMore();
	};
	/**
	 * Grows by half of each pull-down delta, rounded up. For example, a 15 px move adds 8. The
	 * timer tasks below step it back down by 10 per run.
	 */
	int pullOffset;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	/**
	 * 执行下拉刷新的操作接口
	 */
	OnPullDownListener pullDownListener;
	/**
	 * Created in initView and exposed through getListView; all footer and adapter work goes
	 * through it.
	 */
	ScrollOverListView listView;
	/**
	 * 添加到ListView的Footer视图
	 */
	private View footerView;
	/**
	 * Set only by setLoadMoreState and false until then, so no footer is added and no pull-up load
	 * starts before that call.
	 */
	private boolean hasMore;
	/**
	 * loadingMore is true from the onMore request until finishLoadMore (message 5) clears it.
	 * While it is set, further pull-ups and footer taps are ignored.
	 */
	boolean loadingMore, refreshing, touching;
	/**
	 * Switches between the idle text and the loading text; loadingView is the spinner beside it.
	 */
	private TextView footerText;
	View loadingView;
	private int pageOffset = 0;
	/**
	 * 当前已经加载的数据量
	 */
	private int loadedItemCount = 0;
	/**
	 * 标记是否正在滚动Listview
	 */
	private boolean scrolling;
	/**
	 * 无数据提示图片的点击事件
	 */
	private OnClickListener footerClickListener;
	/**
	 * 下拉偏移量与归零线的距离
	 */
	int pullThreshold = 70;
	/**
	 * 上一次点击屏幕时的纵坐标值，监测屏幕滑动方向时使用
	 */
	private float downY;
	private Resources resources;

	/**
	 * Both constructors run initView, so views built from XML or in code get the same list, footer
	 * and default listener.
	 */
	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullDownView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Acts only when the list has more than one row (count - 1 > 0); otherwise the footer is left
	 * as it is. The argument only affects the spinner; the footer and its text are always made
	 * visible.
	 */
	private void setFooterVisibility(int visibility) {
		if (listView.getCount() - 1 > 0) {
			footerView.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.VISIBLE);
			loadingView.setVisibility(visibility);
		}
	}

	private void initView(final Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		// Inflated with no parent and not attached here; checkAddFooter adds it to the list later.
		footerView = LayoutInflater.from(context).inflate(
				MainActivity
						.getElementID("xct_lthj_layout_pulldown_footer",
								"layout"), null);

		footerText = (TextView) footerView
				.findViewById(MainActivity.getElementID(
						"xct_lthj_id_pulldown_footer_text", "id"));
		// Same text as showIdleFooter, so the first footer matches the idle state.
		footerText.setText("上滑查看更多20条");
		loadingView = footerView.findViewById(MainActivity.getElementID(
				"xct_lthj_id_pulldown_footer_loading", "id"));

		// A tap on the footer starts the same load-more as pulling up. The loadingMore guard means
		// repeated taps send only one onMore.
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (loadingMore) {
					return;
				}
				loadingMore = true;
				// Only the spinner is shown; unlike a pull-up, the text keeps the idle prompt.
				loadingView.setVisibility(View.VISIBLE);
				// 执行获取更多操作
				pullDownListener.onMore();
			}
		});

		// The list calls this when an empty adapter is set; showNoData then swaps in a one-row
		// prompt adapter.
		listView = new ScrollOverListView(context,
				new ScrollOverListView.OnDataListener() {
					@SuppressWarnings("deprecation")
					public void hasData() {
						showNoData(context, "数据为空！");

					}
				});
		// Fills this layout in both directions.
		this.addView(listView, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// This view receives the list's top, bottom and touch callbacks.
		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);// 点击时设置listview item的背景色
		listView.setFastScrollEnabled(true);
		listView.setDrawSelectorOnTop(false);

		// No-op default, so onMore and onRefresh can be called before setOnPullDownListener
		// without a null listener.
		pullDownListener = new OnPullDownListener() {
			public void onMore() {
			}

			public void onRefresh() {

			}
		};
	}

	/**
	 * Hides the footer and its text outright; only the spinner takes the argument.
	 */
	private void setFooterHidden(int visibility) {
		footerView.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
		loadingView.setVisibility(visibility);
	}

	/**
	 * Adds the footer at most once. It requires more data, no footer yet, a list that overflows
	 * the screen, and at least one loaded item. The same adapter is set again afterwards so the
	 * ListView wraps it together with the new footer.
	 */
	final void checkAddFooter() {
		if (hasMore && listView.getFooterViewsCount() == 0
				&& isListFilled() && loadedItemCount > 0) {
			// Together with showIdleFooter, this leaves the footer and its text visible with the
			// idle prompt and no spinner before the footer is added.
			setFooterVisibility(View.GONE);
			showIdleFooter();
			listView.addFooterView(footerView);
			ListAdapter adapter = listView.getAdapter();
			// The ListView wraps its adapter once footers exist. Unwrapping keeps the re-set from
			// nesting one wrapper inside another.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 判断list view是否可以滑动
	 */
	private boolean isListFilled() {
		// True when fewer rows are visible than exist, with footers left out, so the list can
		// scroll. Example: first 0, last 9, no footer, 15 rows gives 10 visible < 15, so true.
		int first = listView.getFirstVisiblePosition();
		if (listView.getLastVisiblePosition() - listView.getFooterViewsCount()
				- first + 1 < listView.getCount()
				- listView.getFooterViewsCount()) {
			return true;
		}
		return false;
	}

	private void showLoadingFooter() {
		// Shown while a pull-up load runs; message 5 puts the idle text back.
		footerText.setText("加载更多中...");
		loadingView.setVisibility(View.VISIBLE);
	}

	final void showIdleFooter() {
		footerText.setText("上滑查看更多20条");
		loadingView.setVisibility(View.GONE);

	}

	/**
	 * 在某些时机更新footer显示
	 */
	public void requestFooterCheck() {
		// Runs checkAddFooter later on uiHandler's thread rather than inline.
		uiHandler.sendEmptyMessage(1);
	}

	/**
	 * 显示无记录时的视图
	 */
	@SuppressWarnings("deprecation")
	public void showNoData(final Context context, String txt) {
		// One-row adapter: "content" is bound to the prompt text view, and the prompt image gets
		// footerClickListener.
		List<Map<String, Object>> noDataList = new ArrayList<Map<String, Object>>();
		Map<String, Object> noDataMap = new HashMap<String, Object>();
		noDataMap.put("content", txt);
		noDataList.add(noDataMap);
		ArrayList<HashMap<Integer, View.OnClickListener>> mList = new ArrayList<HashMap<Integer, OnClickListener>>();
		HashMap<Integer, View.OnClickListener> mViewOnClickListeners = new HashMap<Integer, View.OnClickListener>();
		mViewOnClickListeners.put(
				MainActivity.getElementID(
						"xct_lthj_id_pulldown_nodata_prompt_img", "id"),
				this.footerClickListener);
		mList.add(mViewOnClickListeners);
		LthjSimpleAdapter noDataAdapter = new LthjSimpleAdapter(context,
				noDataList,
				MainActivity.getElementID("xct_lthj_layout_footdown_nodata",
						"layout"), new String[] { "content" },
				new int[] { MainActivity.getElementID(
						"xct_lthj_id_pulldown_nodata_prompt", "id") });

		// 需要字体换颜色的，使用下面方法
		Map<Integer, String> colorPos = new HashMap<Integer, String>();
		// Reads resources, which is only assigned in setLoadMoreState, so that call has to come
		// first.
		colorPos.put(
				MainActivity
						.getElementID("xct_lthj_id_pulldown_nodata_prompt",
								"id"),
				resources
						.getString(MainActivity.getElementID(
								"xct_lthj_skin_color_font_listView_gray",
								"color")));
		// The prompt text view gets the color string read from resources.
		noDataAdapter.getTracker().setTextColors(colorPos);
		// Replaces any data adapter. The item click listener is cleared, so tapping the prompt row
		// reaches no row handler.
		listView.setAdapter(noDataAdapter);
		listView.setOnItemClickListener(null);
	}

	/**
	 * 设置下拉刷新监听器
	 */
	public void setOnPullDownListener(OnPullDownListener listener) {
		// Replaces the no-op default; passing null makes later onMore and onRefresh calls throw.
		pullDownListener = listener;
	}

	/**
	 * 设置是否能“查看更多”
	 */
	public void setLoadMoreState(boolean more, int linkTypeBottomPosition,
			Resources resources) {
		// Saved for showNoData, which reads a color from it.
		this.resources = resources;
		if (more) {
			// Stores the row count less one; checkAddFooter adds the footer only when this is
			// above zero.
			loadedItemCount = listView.getCount() - 1;

			// The bottom position is handed to the list as given.
			listView.setBottomPosition(linkTypeBottomPosition);
			setFooterVisibility(View.GONE);
		} else {
			// The footer and its text go away; loadedItemCount keeps its last value.
			setFooterHidden(View.GONE);

		}
		// Stored after the footer update; checkAddFooter and onListViewBottomAndPullUp read it.
		hasMore = more;
	}

	/** 完成刷新 */
	public void finishRefresh() {
		// Message 3 clears refreshing and re-checks the footer on the handler thread, so the flag
		// is never cleared here directly.
		uiHandler.sendEmptyMessage(3);
	}

	public void finishLoadMore() {
		// Message 5 clears loadingMore and restores the idle footer, so the next pull-up can load
		// again.
		uiHandler.sendEmptyMessage(5);
	}

	/**
	 * What codes: 1 checks the footer, 2 calls onRefresh, 3 ends a refresh, 5 ends a load-more.
	 */
	Handler uiHandler = new Handler() {
		// The handler is made with the no-argument constructor, so its messages run on the looper
		// of the thread that builds this view; the timer tasks only post messages here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // check footer
				checkAddFooter();
				break;
			case 2: // on refreshed
				pullDownListener.onRefresh();

				break;
			case 3: // finish refresh
				refreshing = false;
				checkAddFooter();
				break;
			case 5: // finish loading more from list
				loadingMore = false;
				showIdleFooter();
				listView.setSelected(true);
				break;
			}
		}
	};

	public ListView getListView() {
		return listView;
	}

	public int getPullOffset() {
		return pullOffset;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		// Pull-down is ignored while refreshing or when the list has no rows apart from footers.
		// Returning true consumes the move.
		if (refreshing
				|| listView.getCount() - listView.getFooterViewsCount() == 0) {
			return false;
		}
		pullOffset += Math.ceil(Math.abs(delta) / 2.0);
		if (pullOffset >= 0) {
		}
		// Past the guard every pull-down move is consumed, so the list does not scroll while
		// pullOffset grows.
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		// Returning false lets the ListView scroll normally when no load is started.
		if (hasMore && !loadingMore) {
			// When all rows fit on screen, a pull-up never loads and the list handles the move
			// itself.
			if (isListFilled()) {
				loadingMore = true;
				// The GONE only affects the spinner and is overridden at once, since
				// showLoadingFooter sets the loading text and shows the spinner.
				setFooterVisibility(View.GONE);
				showLoadingFooter();
				// 执行获取更多操作
				pullDownListener.onMore();
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Steps pullOffset down by 10 per run until it reaches 0. The task cancels itself as soon as a
	 * touch is active.
	 */
	class HideHeaderViewTask extends TimerTask {
		@Override
		public void run() {
			// touching is written by the motion callbacks on the UI thread and read here on the
			// timer thread.
			if (touching) {
				cancel();
				return;
			}
			// Example: 25 becomes 15, then 5, then -5, which is clamped to 0 before the task
			// cancels itself.
			pullOffset -= 10;
			if (pullOffset > 0) {
				uiHandler.sendEmptyMessage(4);
			} else {
				pullOffset = 0;
				uiHandler.sendEmptyMessage(4);
				cancel();
			}
		}
	}

	/**
	 * Steps down toward pullThreshold and then requests a single refresh. Example with a threshold
	 * of 70: 95 becomes 85, then 75, then 65, which is clamped to 70, and message 2 is sent.
	 */
	class ShowHeaderViewTask extends TimerTask {
		@Override
		public void run() {
			if (touching) {
				cancel();
				return;
			}
			pullOffset -= 10;
			if (pullOffset > pullThreshold) {
				uiHandler.sendEmptyMessage(4);
			} else {
				pullOffset = pullThreshold;
				uiHandler.sendEmptyMessage(4);
				// The refreshing guard ensures only one onRefresh per refresh, even if several
				// tasks reach this point.
				if (!refreshing) {
					refreshing = true;
					uiHandler.sendEmptyMessage(2);
				}
				cancel();
			}
		}
	};

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		// Setting touching makes any running header task cancel on its next run.
		touching = true;
		scrolling = false;
		// Raw Y is in screen coordinates, so the 20 px check in onMotionMove is not affected by
		// the list's own scroll.
		downY = ev.getRawY();

		// Returning false leaves the down event to the list.
		return false;
	}

	/**
	 * Example: a down at 500 and a move at 512 give 12, which is below 20, so the move is
	 * consumed. At 525 it passes through, as long as scrolling and refreshing are false.
	 */
	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		// True consumes the move so the list does not scroll. This happens while scrolling or
		// refreshing is set, or until the finger is at least 20 px from the down point.
		return scrolling
				|| refreshing
				|| ((int) Math.abs(ev.getRawY() - downY) < 20);
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		// Clearing touching lets header tasks started after this point run to the end.
		touching = false;
		return false;
	}
}
