/*
 * Shows the signed-in user's credits order history as a list. onCreate binds the list `date` to
 * the adapter, registers a broadcast receiver and calls getNetInfos, and the same fetch runs again
 * whenever the "action_red_packet_refelsh" broadcast arrives. getNetInfos sends a
 * MobileGetCreditsOrder request with the user token; on success it refills `date` in place and
 * notifies the adapter, so the adapter keeps reading the same list object. A loading HUD is shown
 * when the request starts and is dismissed on success or failure.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_AdapterPointsHistory;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_PointsPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_PointsHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView listview;
	private S_AdapterPointsHistory adapter;
	/**
	 * Backing list shared with the adapter; it is only created in onCreate and afterwards cleared
	 * and refilled, so the adapter's reference stays current.
	 */
	private List<S_PointsPojo> date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_points_history);
		findViewById(R.id.img_back).setOnClickListener(this);
		date = new ArrayList<S_PointsPojo>();
		adapter = new S_AdapterPointsHistory(this, date);
		listview = (ListView) findViewById(R.id.list_view);
		listview.setAdapter(adapter);
		// Registered after the adapter exists, because a broadcast calls getNetInfos, which writes
		// to `date` and notifies `adapter`.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_red_packet_refelsh");
		getNetInfos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate so broadcasts stop triggering fetches once
		// the activity is destroyed.
		unregisterReceiver(receiver);
	}

	// 刷新数据
	private void getNetInfos() {
		try {
			JSONObject obj = new JSONObject();
			// A single page of up to 1000 entries is requested, and no further pages are fetched.
			obj.put("pageSize", 1000);
			obj.put("pageNo", 1);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetCreditsOrder", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					// Skips all list and toast work once the context is no longer valid, but the
					// HUD is still dismissed below.
					if (isContextValid(mContext)) {
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								JSONArray jsa;
								try {
									// The return code is itself parsed as a JSON object holding
									// the creditsOrders array; if the array is absent, the list
									// keeps its previous rows.
									jsa = new JSONObject(JsonUtil.getReturnCode(responseInfo.result)).optJSONArray("creditsOrders");
									if (jsa != null) {
										// Cleared only after the array is found, so a refresh
										// replaces old rows instead of appending duplicates.
										date.clear();
										for (int i = 0; i < jsa.length(); i++) {
											S_PointsPojo pojo = new S_PointsPojo();
											JSONObject object = jsa.optJSONObject(i);
											// The opt getters return defaults for missing fields
											// rather than throwing, so one incomplete entry does
											// not abort the whole list.
											pojo.credits = object.optDouble("credits");
											pojo.orderNo = object.optString("orderNo");
											pojo.orderType = object.optInt("orderType");
											pojo.orderStatus = object.optInt("orderStatus");
											pojo.createdTime = object.optString("createdTime");
											date.add(pojo);
										}
										adapter.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								S_ToastUtils.toast("获取数据失败,请重试!!!", mContext);
							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					}
					// Reached after every success callback, including both toast branches, so the
					// HUD never stays up after a response.
					SimpleHUD.dismiss();
				}

				@Override
				public void httpOnStart() {
					SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					// A failed request only dismisses the HUD; no message is shown and the list
					// keeps its previous rows.
					SimpleHUD.dismiss();
				}
			});
		} catch (Exception e) {

		}
	}

	// 收到刷新广播后重新获取数据
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_red_packet_refelsh")) {
				getNetInfos();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
