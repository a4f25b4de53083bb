/*
 * Shows a paged list of interviews fetched through InterviewUtil. onCreate runs getViews and then
 * init from the task's over() callback, so the adapter exists before init attaches it and asks for
 * the first page. Later pages are requested when the adapter fires its ICallBack. getInterviewList
 * shares three fields with its callback: page, isRequesting and isDataEnd. Together they allow one
 * request at a time, stop after the last page, and roll the page number back when a load fails.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterInterview;
import com.fenlelin.android.model.InterviewUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo2.InterviewPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class InterviewListActivity  extends BaseActivity implements View.OnClickListener{
	private ListView listview;
	/**
	 * Set just before a request and cleared as soon as its callback runs, whatever the outcome, so
	 * only one page is loaded at a time.
	 */
	private boolean isRequesting = false;
	/**
	 * Once true it is never cleared, so getInterviewList returns at once for the rest of this
	 * activity's life.
	 */
	private boolean isDataEnd;
	/**
	 * Number of the last page requested; it is raised before each request, so starting from 0 the
	 * first request asks for page 1.
	 */
	private int page = 0;
	private ArrayList<InterviewPojo> list;
	private AdapterInterview adapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_list);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public void over(Object obj) {
				getViews();
				init();
			}

			@Override
			public Object run() {
				return null;
			}
		});
	}
	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_view);
		list = new ArrayList<InterviewPojo>();
		// The adapter asks for the next page through this callback; repeated calls while loading
		// or after the end are dropped by the guards in getInterviewList.
		adapter = new AdapterInterview(mContext, list, new ICallBack() {
			
			@Override
			public void result(Object obj, int position) {
				getInterviewList();
			}
		});
	}
	
	private void init() {
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked item's beforeMomentId picks the topic to open.
				JumpActivityUtil.showTopicDetailActivity(mContext, list.get(position).beforeMomentId);
				
			}
		});
		page = 0;
		getInterviewList();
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

	
	private void getInterviewList() {
		if (isRequesting||isDataEnd) {
			return;
		}
		isRequesting = true;
		// Example: after page 2 has loaded, page is 2 and this makes it 3; if that load fails,
		// page drops back to 2 so the next call asks for page 3 again.
		page++;
		InterviewUtil.getInterviewList(page, new ICallBack() {

			@Override
			public void result(Object obj, int resultType) {
				isRequesting = false;
				switch (resultType) {
				// The callback reports its outcome through resultType: 401 failure, 402 no more
				// data, 403 a page of results.
				case ICallBack.Get_Data_Eror:
					ToastInfo.toastInfo("数据获取失败，请稍后尝试", 0, mContext);
					page--;
					break;
				case ICallBack.Get_Data_End:
					isDataEnd = true;
					break;
				case ICallBack.Get_Data_Success:
					ArrayList<InterviewPojo> temp = (ArrayList<InterviewPojo>) obj;
					if (temp == null) {
						// A null payload counts as a failure: the page number rolls back and
						// nothing is added or redrawn.
						page--;
						return;
					}
					// A short page means there is nothing more to load
					if (temp.size() < 15) {
						isDataEnd = true;
					}
					list.addAll(temp);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
	}
}
