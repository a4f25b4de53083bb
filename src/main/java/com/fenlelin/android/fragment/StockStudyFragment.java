/*
 * Shows a pull-down list of GubaPojo rows with a recommended-topic header above them.
 * onActivityCreated runs getViews in an AsynTaskUtil task, and its over() calls init, which
 * attaches the adapter and listeners and starts the first load under the loading dialog.
 * refreshData makes two callback requests through GubaUtil: one replaces the contents of listGuba,
 * and the other builds or updates the header. isRequesting blocks a new refresh only until the
 * list callback returns; the topic callback never touches it.
 */
package com.fenlelin.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterGuba;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.GubaUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.pojo2.GubaPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownListView;
import com.fenlelin.android.view.PullDownListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import libs.umeng.UmengUtil;

public class StockStudyFragment extends BaseFragment implements OnClickListener{

	
	private View mRootView = null;
	private PullDownListView listview;
	
	/**
	 * This is the same list handed to the adapter in getViews, so refreshData changes it in place
	 * and then notifies the adapter.
	 */
	private ArrayList<GubaPojo> listGuba;

	private AdapterGuba adapter;
	
	private boolean isRequesting = false;
	
	private LoadingDialog loadingDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_stock_study, null);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				// The flag is false again by the time over() calls init, so the refreshData in
				// init is not blocked.
				isRequesting = true;
				getViews();
				isRequesting = false;
				return null;
			}
			
			@Override
			public void over(Object object) {
				init();
				
			}
		});
		
	}
	
	private void getViews() {
		
		// 获取控件
		listview = (PullDownListView) mRootView.findViewById(R.id.list_view);


		listGuba = new ArrayList<GubaPojo>();
		adapter = new AdapterGuba(getActivity(), listGuba);
		
	}

	private void init(){
		
		loadingDialog = LoadingDialog.getInstance();
		
		listview.setAdapter(adapter);
		listview.setHeaderBackground(Color.parseColor("#22222222"));
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header
				if (position >= 1) {
					// Subtracting 1 turns the row position into an index in listGuba. For example,
					// the first data row, at position 1, maps to listGuba.get(0).
					GubaPojo guba = listGuba.get(position - 1);					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", guba.stockName);
					UmengUtil.countEvent(getActivity(), "guba_name",map );							
					String userCategory = Configuration.getInstance(getActivity()).getUserCatetory();
					long brokerId = Configuration.getInstance(getActivity()).getBrokerAccountId();
					// Users in category EDITOR, MASTER or CSR, or with a broker account id above
					// 0, go to showStockTopicActivity2. Anyone else goes to
					// showStockTopicActivity3; for example, any other category with brokerId 0
					// gets activity 3.
					if(userCategory.equals("EDITOR") ||userCategory.equals("MASTER") ||userCategory.equals("CSR") || brokerId > 0 ){
						JumpActivityUtil.showStockTopicActivity2(getActivity(), guba.symbol, guba.stockName);
					}else{
						JumpActivityUtil.showStockTopicActivity3(getActivity(), guba.symbol, guba.stockName);
					}
				}
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		// The dialog is shown only for this first load, but the list callback hides it after every
		// refresh.
		loadingDialog.showDialogLoading( true, getActivity(), null);
		refreshData();
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	private void refreshData() {
		// A pull made while a list request is pending starts no new request.
		if(!isRequesting){
			isRequesting = true;
			GubaUtil.getGuba(new ICallBack() {
				
				@Override
				public void result(Object object, int resultType) {

					// The refresh spinner and the flag are reset before the result is checked. A
					// null result therefore ends the refresh and keeps the rows already shown.
					listview.setOnRefreshComplete();
					isRequesting = false;
					loadingDialog.showDialogLoading( false, getActivity(), null);

					
					@SuppressWarnings("unchecked")
					ArrayList<GubaPojo> temp = (ArrayList<GubaPojo>) object;
					if (temp != null) {
						listGuba.clear();
						listGuba.addAll(temp);
						adapter.notifyDataSetChanged();
					}

				}
			});
			
			
			// The topic request is not guarded on its own; it runs alongside each list request,
			// and its result only affects the header.
			GubaUtil.getRecommendTopic(2,new ICallBack() {
				
				@Override
				public void result(Object object, int resultType) {
					// initListViewHeader ignores a null topic, so a failed topic request leaves
					// the current header unchanged.
					initListViewHeader((TopicPojo)object);
					
				}
			});
			
			
		}
		

	}

	private RelativeLayout layoutHeader;
	private TextView txtHeaderTitle;
	private ImageView imgHeaderPoster;
	private View viewHeader;
	
	protected void initListViewHeader(final TopicPojo topic) {
	
		if(topic!=null){
			
			// The header is inflated and added only once. Later refreshes update its title, image
			// and click listener; a null topic leaves any existing header as it is.
			if (viewHeader ==null) {
				viewHeader =  LayoutInflater.from(getActivity()).inflate(R.layout.view_poster_header, null);
				listview.addHeaderViewInHeaderView(viewHeader);
				layoutHeader = (RelativeLayout) viewHeader.findViewById(R.id.layout_title);
				txtHeaderTitle = (TextView) viewHeader.findViewById(R.id.txt_title);
				imgHeaderPoster = (ImageView) viewHeader.findViewById(R.id.img_title);
				layoutHeader.setVisibility(View.VISIBLE);
			} 
			// The click listener is set again on each refresh, so it opens the topic whose
			// title and image the header shows.
			layoutHeader.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					UmengUtil.clickEvent(getActivity(), "click_recommend_in_guba");
					
					JumpActivityUtil.showTopicDetailActivity(getActivity(), topic.topicId);
				}
			});
			
			txtHeaderTitle.setText(""+ topic.title);
			// The poster image URL is a fixed path with topic.contentImgUrl appended, and
			// ImageLoader loads it into the header image.
			ImageLoader.getInstance().displayImage(
					"http://www.app-host.example/include/image/"+topic.contentImgUrl,
					imgHeaderPoster);
	
		
		}
		
	}

}
