package com.fenlelin.android.model;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.json.JsonUtil2;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.sqlite.PorDayManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds market and portfolio summaries on background tasks. One asks the server whether trading
 * is open and sets a clock icon and a status text. The other two compute a daily portfolio change
 * rate from the position list, yesterday's stored figures and the Shanghai index data. Both use
 * the same arithmetic: one writes the result into two TextViews, the other packs it into JSON and
 * broadcasts it under action_hold_position_date.
 */
public class MarketUtil {

	// 交易时间开放的状态
	public static void setMarketOpeningStatus(final ImageView imgClock,
			final TextView txtMarketStatus) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// Skips the request when the application's isConnectNet flag is false. over() then
				// gets null, parsing fails inside its try block and the views keep their current
				// state.
				if (!FenlelinApplication.getContext().isConnectNet) {
					return null;
				}
				String result = null;
				try {
					String command = "MobileGetOpeningStatus";
					String obj = "";
					String params = "{}";
					result = PushServerUtil.sendRemoteCommand(command, obj,
							params, 5000);
					result = JsonUtil.getReturnCodeJson(result);
					Logg.e("result=" + result);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				try {
					String result = (String) object;
					JSONObject ob = new JSONObject(result);
					String status = ob.optString("status");
					// getInt throws when timetoopen is missing, and the catch below then skips
					// every view update, even for the Opening status.
					int toOpen = ob.getInt("timetoopen");
					// Opening and timetoopen select the ok and wait clocks. Any other status,
					// including the empty string optString returns for a missing key, shows the
					// stopped clock.
					if (status.equals("Opening")) {
						if (imgClock != null) {
							imgClock.setBackgroundResource(R.drawable.clock_ok);
						}
						if (txtMarketStatus != null) {
							txtMarketStatus.setText("开市中");
						}

					} else if (status.equals("timetoopen")) {
						if (imgClock != null) {
							imgClock.setBackgroundResource(R.drawable.clock_wait);
						}
						if (txtMarketStatus != null) {
							txtMarketStatus.setText("距离开市还有:" + toOpen + "分钟");
						}

					} else {
						if (imgClock != null) {
							imgClock.setBackgroundResource(R.drawable.clock_stop);
						}
						if (txtMarketStatus != null) {
							txtMarketStatus.setText("休市中");
						}

					}
				} catch (Exception e) {

				}

			}
		});
	}

	public static void setAssetsAndShIndex(final TextView txtTotalAssets,
			final TextView txtShIndex, final ArrayList<PositionPojo> list) {
		// A null list skips the background work entirely and shows zeros at once.
		if (list == null) {
			txtTotalAssets.setText("总市值 0.0");
			txtShIndex.setText("上证指数 0.0");
		} else {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					// 获取累计总市值
					double marketValue = CommonManager.getAllMarketValue();
					double todayAssets = marketValue;
					Logg.e("todayAssets=" + todayAssets);
					double yesterdayAssets = PorDayManager
							.getYesterdayAssets();
					// With no positive stored value for yesterday, today's market value stands in,
					// so the first day averages today with itself.
					if (yesterdayAssets <= 0) {
						yesterdayAssets = todayAssets;
					}
					// 重新计算今日的总资产
					for (PositionPojo pos : list) {
						if (pos.nowQuantity == 0) {
							todayAssets += pos.sellAmount;
						}
					}
					double avAssets = (todayAssets + yesterdayAssets) / 2;
					// 昨日的总盈亏
					double yesterdayProfit = PorDayManager
							.getYesterdayTotalProfit();
					// 重新计算今日的总盈亏
					double todayProfit = 0;
					for (PositionPojo pos : list) {
						double profit = 0;
						// Per-position profit is current value plus sale proceeds minus total
						// cost. For example, 100 shares at 12 with 300 sold and a cost of 1000
						// gives 1200 + 300 - 1000 = 500.
						profit = pos.marketPrice * pos.nowQuantity
								+ pos.sellAmount - pos.totalCost;
						todayProfit += profit;
					}
					Logg.e("yesterdayAssets=" + yesterdayAssets);
					Logg.e("avAssets=" + avAssets);
					Logg.e("yesterdayProfit=" + yesterdayProfit);
					Logg.e("todayProfit=" + todayProfit);
					// 计算日浮动盈亏
					double floatRate = 0;
					if (avAssets != 0) {
						// The rate is a percentage of average assets. For example, today's profit
						// 500, yesterday's 300 and avAssets 10000 give (200 * 100) / 10000 = 2.0.
						floatRate = ((todayProfit - yesterdayProfit) * 100)
								/ avAssets;
					}
					// Values strictly between -0.0001 and 0.0001 are forced to 0, so -0.00005
					// becomes 0 before formatting.
					if (floatRate < 0.0001 && floatRate > -0.0001) {
						floatRate = 0;
					}
					Logg.e("floatRate=" + floatRate);

					// 获取上证指数的浮动盈亏以及现在的价格
					S_WatchlistPojo watch = JsonUtil2.getShIndexData();
					StringBuffer sBuffer = new StringBuffer();
					// over() splits this text on spaces and expects part 0 to be assets with their
					// rate and part 1 to be the index price with its rate, separated by the space
					// after the first "%)".
					sBuffer.append(
							NumberUtil.keepDecimalStringWan(marketValue, 1))
							.append("(")
							.append(NumberUtil.keepDecimalString(floatRate, 2))
							.append("%) ")
							.append(NumberUtil.keepDecimalString(watch.price, 1))
							.append("(")
							.append(NumberUtil.keepDecimalString(
									watch.floatRate, 2)).append("%)");
					return sBuffer.toString();
				}

				@Override
				public void over(Object object) {
					String str = (String) object;
					String strs[] = str.split(" ");

					txtTotalAssets.setText("总市值 " + strs[0]);
					txtShIndex.setText("上证指数 " + strs[1]);
					// An empty list replaces the computed assets text with zero, while the index
					// text is kept.
					if (list.size() == 0) {
						txtTotalAssets.setText("总市值 0.0");
					}

				}
			});
		}

	}

	// 计算持仓数据和上证指数并广播
	public static void setShIndex(final ArrayList<PositionPojo> list,
			final Context context) {
		// A null list sends nothing at all, not even the null broadcast below.
		if (list != null) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					// 获取累计总市值
					double marketValue = CommonManager.getAllMarketValue();
					double todayAssets = marketValue;
					Logg.e("todayAssets=" + todayAssets);
					double yesterdayAssets = PorDayManager
							.getYesterdayAssets();
					if (yesterdayAssets <= 0) {
						yesterdayAssets = todayAssets;
					}
					// 重新计算今日的总资产
					for (PositionPojo pos : list) {
						if (pos.nowQuantity == 0) {
							todayAssets += pos.sellAmount;
						}
					}
					double avAssets = (todayAssets + yesterdayAssets) / 2;
					// 昨日的总盈亏
					double yesterdayProfit = PorDayManager
							.getYesterdayTotalProfit();
					// 重新计算今日的总盈亏
					double todayProfit = 0;
					for (PositionPojo pos : list) {
						double profit = 0;
						profit = pos.marketPrice * pos.nowQuantity
								+ pos.sellAmount - pos.totalCost;
						todayProfit += profit;
					}
					Logg.e("yesterdayAssets=" + yesterdayAssets);
					Logg.e("avAssets=" + avAssets);
					Logg.e("yesterdayProfit=" + yesterdayProfit);
					Logg.e("todayProfit=" + todayProfit);
					// 计算日浮动盈亏
					double floatRate = 0;
					if (avAssets != 0) {
						floatRate = ((todayProfit - yesterdayProfit) * 100)
								/ avAssets;
					}
					if (floatRate < 0.0001 && floatRate > -0.0001) {
						floatRate = 0;
					}
					Logg.e("floatRate=" + floatRate);

					// 获取上证指数的浮动盈亏以及现在的价格
					S_WatchlistPojo watch = JsonUtil2.getShIndexData();
					JSONObject object = null;
					try {
						object = new JSONObject();
						// value1 to value4 hold market value, daily rate, index price and index
						// rate, in that order, as raw unformatted doubles.
						object.put("value1", marketValue);
						object.put("value2", floatRate);
						object.put("value3", watch.price);
						object.put("value4", watch.floatRate);
					} catch (JSONException e) {
						e.printStackTrace();
						object = null;
					}
					return object;
				}

				@Override
				public void over(Object object) {
					// A failure to build the JSON still broadcasts, with null data, so receivers
					// must handle an empty payload.
					if (object != null) {
						JSONObject obj = (JSONObject) object;
						ReceiverUtil.sendBroadcast1(context, obj.toString(),
								"action_hold_position_date");
					} else {
						ReceiverUtil.sendBroadcast1(context, null,
								"action_hold_position_date");
					}
				}

			});

		}
	}
}
