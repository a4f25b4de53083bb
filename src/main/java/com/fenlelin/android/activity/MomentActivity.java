/*
 * Shows a list of moments that starts from locally stored records and is refreshed or extended
 * through MomentUtil. getViews() reads up to 30 stored moments and builds the adapter. The
 * adapter's callback asks for 30 more, anchored on the last item. init() then attaches the adapter
 * and starts a refresh. isRequesting keeps one request in flight, and isDataEnd stops further
 * calls once the server reports the end.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterMoment;
import com.fenlelin.android.model.MomentUtil;
import com.fenlelin.android.pojo.MomentPojo;
import com.fenlelin.android.sqlite.MomentManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.Logg;

import java.util.ArrayList;

public class MomentActivity extends BaseActivity implements OnClickListener {
	private ListView listview;
	private ArrayList<MomentPojo> listMoment;
	private AdapterMoment adapter;
	private boolean isRequesting = false;
	private boolean isDataEnd = false;
	private ProgressBar barLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moment);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				isRequesting = true;
				getViews();
				isRequesting = false;
				return null;
			}

			@Override
			public void over(Object pResult) {
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);

		barLoading = (ProgressBar) findViewById(R.id.bar_loading);
		listview = (ListView) findViewById(R.id.list_moment);
		// Uses the same arguments as the refresh path in getMomentList(), so the first screen and
		// a refreshed screen show the same stored window.
		listMoment = MomentManager.getActiveMoment(
				10000000000L,
				30);
		adapter = new AdapterMoment(MomentActivity.this, listMoment,
				new ICallBack() {
					@Override
					public void result(Object pResult, int resultCode) {
						// Uses the last item as the anchor. The list has to be non-empty when the
						// adapter fires this, because get(size() - 1) on an empty list throws.
						getMomentList(
								false,
								30,
								listMoment.get(listMoment.size() - 1));
					}
				});
	}

	protected void init() {
		listview.setAdapter(adapter);
		// With nothing stored, the refresh asks for 30 items. Otherwise it passes 0 as the count,
		// and MomentUtil decides what 0 means.
		if (listMoment.size() == 0) {
			getMomentList(true, 30, null);
		} else {
			getMomentList(true, 0, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MobclickAgent.onEvent(mContext, "into_moment");
			onBackPressed();
			break;
		}
	}

	/**
	 * 获取最新动态列表
	 * 
	 * @param isUp
	 *            True 刷新，False 加载更多
	 */
	private void getMomentList(final boolean isUp, final int count,
			MomentPojo moment) {
		Logg.e("isDataEnd=" + isDataEnd);
		// isDataEnd is set only by a load-more end reply, but once set it blocks refresh calls as
		// well. From then on this method does nothing for the rest of the activity.
		if (!isRequesting && !isDataEnd) {
			isRequesting = true;
			barLoading.setVisibility(View.VISIBLE);
			MomentUtil.refreshMomentList(isUp, count, moment,
					new ICallBack() {
						@Override
						public void result(Object pResult, int resultCode) {
							isRequesting = false;
							barLoading.setVisibility(View.GONE);
							if (resultCode == ICallBack.Get_Data_Success) {
								// A refresh re-reads the stored moments instead of using pResult,
								// so the list shows what MomentUtil saved. A load-more appends
								// pResult, cast to a moment list, to the end.
								if (isUp) {
									ArrayList<MomentPojo> list = MomentManager
											.getActiveMoment(10000000000L,
													30);
									listMoment.clear();
									listMoment.addAll(list);
									adapter.notifyDataSetChanged();
								} else {
									listMoment
											.addAll((ArrayList<MomentPojo>) pResult);
									adapter.notifyDataSetChanged();
								}
							} else if (resultCode == ICallBack.Get_Data_End) {
								// An end reply during a refresh leaves isDataEnd false; only
								// running out during load-more stops paging.
								if (!isUp)
									isDataEnd = true;
							}
						}
					});
		}
	}
}
