/*
 * Shows a stock watchlist in a swipe-menu list inside a pull-to-refresh frame, and lets the host
 * sort it by price, float rate or turnover rate. The host must call setImageView before the view
 * is created, because getViews reads isSelf to decide whether rows get a delete menu, and
 * changeOrder and initImg use the three header images it supplies. Data arrives through
 * getDateifos, which refills watchlistItems and starts a background quote update. A pull only
 * broadcasts a reload request; the header stops spinning when the next update's over callback
 * runs.
 */
package com.fenlelin.android.fragment.update;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterWatchlist;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.update.WindmillHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 更新自选股后的  持仓和自选分类通用的fragment
 */
public class S_WatchListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Activity mContext;

	private SwipeMenuListView exList;
	private View rootView;
	/**
	 * Sort arrows in the host's header, supplied by setImageView, one for each sortable column 1
	 * to 3.
	 */
	private ImageView itemImg1, itemImg2, itemImg3;
	private AdapterWatchlist adapter;
	private List<S_WatchlistPojo> watchlistItems = new ArrayList<S_WatchlistPojo>();
	/**
	 * Direction for each column's next tap, where true sorts that column descending; orderValue
	 * copies the tapped column's flag for the comparator.
	 */
	private boolean priceOrder = true, floatRateOrder = true,
			turnoverRateOrder = true, orderValue = true;
	/**
	 * 1 gives rows a delete swipe menu, and any other value leaves them without one; it is read
	 * once, in getViews.
	 */
	private int isSelf;
	private PtrClassicFrameLayout ptr;
	private long userId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.s_watch_list_fragment, container, false);
		this.mContext = getActivity();
		getViews();
		return rootView;
	}

	/** 获取布局中的控件 */
	protected void getViews() {
		userId = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();
		ptr=(PtrClassicFrameLayout)rootView.findViewById(R.id.ptr_main);
		ptr.setPullToRefresh(false);
		// A pull does not reload here but broadcasts a request; ptr stays in the refreshing state
		// until startRefreshing's over calls refreshComplete.
		ptr.setPtrHandler(new PtrDefaultHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				
				ReceiverUtil.sendBroadcast(mContext, "action_hold_position_date_reflash");
			}
		});
		
		WindmillHeader header=new WindmillHeader(mContext);
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);

		exList = (SwipeMenuListView) rootView
				.findViewById(com.fenlelin.android.R.id.list);
		exList.setOnItemClickListener(this);
		// Disables the pull frame while a row is being swiped, so the gesture opens the menu
		// rather than starting a refresh.
		exList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				ptr.setEnabled(false);
				
			}
			
			@Override
			public void onSwipeEnd(int position) {
				ptr.setEnabled(true);
				
			}
		});
		
		if (isSelf == 1) {

			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {

					SwipeMenuItem deleteItem = new SwipeMenuItem(
							mContext);
					deleteItem.setBackground(new ColorDrawable(Color
							.parseColor("#FF5534")));
					deleteItem.setWidth(S_ModeTools.dp2px(mContext, 90));
					deleteItem.setIcon(R.drawable.ic_delete);
					menu.addMenuItem(deleteItem);

				}
			};

			exList.setMenuCreator(creator);
			exList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu,
						int index) {
					switch (index) {
					case 0:
						// Index 0 is the only menu item, the delete button; position indexes
						// watchlistItems directly because the list adds no header rows.
						adapter.deleteWatchlist(watchlistItems.get(position), position);
						break;

					}
					return false;
				}
			});
		}

		adapter = new AdapterWatchlist(mContext, watchlistItems);
		exList.setAdapter(adapter);

	}

	/**
	 * Sorts by the column in index (1 price, 2 float rate, 3 turnover rate) and shows only that
	 * column's arrow. It then flips that column's direction and resets the others to descending.
	 * With prices 10, 12 and 8, a first tap on column 1 gives 12, 10, 8 and a second gives 8, 10,
	 * 12. Any other index leaves every value at 0, so the stable sort keeps the current order.
	 */
	public void changeOrder(final int index) {
		if (index == 1) {
			orderValue = priceOrder;
			itemImg1.setVisibility(View.VISIBLE);
			itemImg2.setVisibility(View.INVISIBLE);
			itemImg3.setVisibility(View.INVISIBLE);

		} else if (index == 2) {
			orderValue = floatRateOrder;
			itemImg1.setVisibility(View.INVISIBLE);
			itemImg2.setVisibility(View.VISIBLE);
			itemImg3.setVisibility(View.INVISIBLE);

		} else if (index == 3) {
			orderValue = turnoverRateOrder;

			itemImg1.setVisibility(View.INVISIBLE);
			itemImg2.setVisibility(View.INVISIBLE);
			itemImg3.setVisibility(View.VISIBLE);
		}
		Comparator<S_WatchlistPojo> itemComparator = new Comparator<S_WatchlistPojo>() {

			@Override
			public int compare(S_WatchlistPojo info1, S_WatchlistPojo info2) {

				// Equal values return 0, as the Comparator contract requires.
				int resultInt = 0;
				double t1 = 0;
				double t2 = 0;
				// 1代表根据现价排序，2代表根据涨跌幅排序，3代表根据换手率排序
				if (index == 1) {
					t1 = info1.price;
					t2 = info2.price;
				} else if (index == 2) {
					t1 = info1.floatRate;
					t2 = info2.floatRate;
				} else if (index == 3) {
					t1 = info1.turnoverRate;
					t2 = info2.turnoverRate;
				}

				// When orderValue is true, a smaller t1 returns 1, which puts larger values first.
				if (orderValue) {
					if (t1 < t2) {
						resultInt = 1;
					} else if (t1 > t2) {
						resultInt = -1;
					}
				} else {
					if (t1 > t2) {
						resultInt = 1;

					} else if (t1 < t2) {
						resultInt = -1;
					}
				}
				return resultInt;

			}
		};
		Collections.sort(watchlistItems, itemComparator);
		adapter.notifyDataSetChanged();

		// The arrow is picked from the direction just used, before that direction is flipped for
		// the next tap.
		if (index == 1) {
			if (priceOrder) {
				itemImg1.setBackgroundResource(R.drawable.s_jiantou_icon);
			} else {
				itemImg1.setBackgroundResource(R.drawable.s_jiantou_false_icon);
			}
			priceOrder = !priceOrder;
			floatRateOrder = true;
			turnoverRateOrder = true;

		} else if (index == 2) {
			if (floatRateOrder) {
				itemImg2.setBackgroundResource(R.drawable.s_jiantou_icon);
			} else {
				itemImg2.setBackgroundResource(R.drawable.s_jiantou_false_icon);
			}
			floatRateOrder = !floatRateOrder;
			priceOrder = true;
			turnoverRateOrder = true;

		} else if (index == 3) {
			if (turnoverRateOrder) {
				itemImg3.setBackgroundResource(R.drawable.s_jiantou_icon);
			} else {
				itemImg3.setBackgroundResource(R.drawable.s_jiantou_false_icon);
			}
			turnoverRateOrder = !turnoverRateOrder;
			priceOrder = true;
			floatRateOrder = true;

		}

	}

	public void setImageView(ImageView itemImg1, ImageView itemImg2,
			ImageView itemImg3, int isSelf) {
		this.itemImg1 = itemImg1;
		this.itemImg2 = itemImg2;
		this.itemImg3 = itemImg3;
		this.isSelf = isSelf;
	}

	public void initImg() {
		itemImg1.setVisibility(View.INVISIBLE);
		itemImg2.setVisibility(View.INVISIBLE);
		itemImg3.setVisibility(View.INVISIBLE);
	}

	public void getDateifos(List<S_WatchlistPojo> rsTemp) {
		// A null or empty list keeps the current items, but the quote update below still runs.
		if (rsTemp != null&&rsTemp.size()!=0) {
			watchlistItems.clear();
			for (S_WatchlistPojo s_WatchlistPojo : rsTemp) {
				// Entries whose symbol S_StringUtils.isNil rejects are dropped.
				if (!S_StringUtils.isNil(s_WatchlistPojo.symbol)) {
					watchlistItems.add(s_WatchlistPojo);
				}
			}
			adapter.notifyDataSetChanged();
			
		}
		startRefreshing();

	}

	private void startRefreshing() {
		final List<S_WatchlistPojo> items = new ArrayList<S_WatchlistPojo>(watchlistItems);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				// Runs off the main thread on a copy of watchlistItems, so a sort or refill of the
				// list meanwhile cannot pair a quote with another row; it updates the same item
				// objects the adapter shows, and the adapter is only notified afterwards, in over.
				HttpUpdate.updateWatchlistDataNew(items);
				return null;
			}

			@Override
			public void over(Object object) {
				// The adapter is told about the new quotes only here, and this is also where the
				// pull header is released.
				adapter.notifyDataSetChanged();
				ptr.refreshComplete();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position maps straight to watchlistItems, since the list adds no header rows.
		S_WatchlistPojo watch = watchlistItems.get(position);
		JumpActivityUtil.showSecurityActivity(mContext, watch.name,
				watch.symbol, 1);

	}

}
