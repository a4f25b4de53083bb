/*
 * Shows a home tab with two function grids and a recommended-topic poster. onCreateView keeps the
 * inflated layout in mRootView. onActivityCreated then looks up the child views in a background
 * task and, when that task finishes, calls init to wire the action bar and both grids and to
 * request the topic. The topic callback passes its result to initTitle, which fills the poster.
 * init must not run before getViews, because it reads the view fields that getViews sets.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterFunction16;
import com.fenlelin.android.adapter.AdapterFunction8;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.BarViewUtil;
import com.fenlelin.android.model.GubaUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.RoundImageView;

import libs.umeng.UmengUtil;

public class HomeFragment03 extends BaseFragment implements View.OnClickListener{

	private View mRootView = null;

	private RoundImageView imgAvatar;
	private ImageView imgSearch;
	private ImageView imgMore;

	private NoScrollGridView gridView01;
	private NoScrollGridView gridView02;
	private AdapterFunction8 adapter01;
	private AdapterFunction16 adapter02;

	private ImageView imgTitle;
	private TextView txtTitle;
	private RelativeLayout layoutPoster;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mRootView is kept because getViews finds every child view through it.
		mRootView = inflater.inflate(R.layout.fragment_home03, null);
		return mRootView;
	}

	/**
	 * 本方法在onCreateView之后执行.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/**
		 * 在后台线程获取控件，完成后初始化
		 */
		new AsynTaskUtil().startTaskOnThread(
				new AsynTaskUtil.IAsynTask() {
					@Override
					public Object run() {
						getViews();
						return null;
					}

					@Override
					public void over(Object object) {
						init();
					}

				});

	}

	private void getViews() {
		imgAvatar = (RoundImageView) mRootView.findViewById(R.id.img_avatar);
		imgSearch = (ImageView) mRootView.findViewById(R.id.img_search);
		imgMore = (ImageView) mRootView.findViewById(R.id.img_more);

		gridView01 = (NoScrollGridView)mRootView.findViewById(R.id.grid_view01);
		gridView02 = (NoScrollGridView)mRootView.findViewById(R.id.grid_view02);

		layoutPoster = (RelativeLayout)mRootView.findViewById(R.id.layout_title);
		imgTitle = (ImageView)mRootView.findViewById(R.id.img_title);
		txtTitle = (TextView)mRootView.findViewById(R.id.txt_title);
	}

	private void init(){
		/**
		 * 将搜索、头像和更多按钮装配上去
		 */
		BarViewUtil.initActionBarViews(getActivity(), imgSearch, imgAvatar, imgMore);

		adapter01 = new AdapterFunction8(getActivity());
		adapter02 = new AdapterFunction16(getActivity());

		gridView01.setAdapter(adapter01);
		// The adapter takes the interview type held on the application context object.
		adapter01.setInterviewType(FenlelinApplication.getContext().interviewType);
		gridView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Taps are handed to the adapter by position, so the adapter decides which screen
				// each cell opens.
				adapter01.toActivity(arg2);
			}
		});

		gridView02.setAdapter(adapter02);
		gridView02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				adapter02.toActivity(arg2);
			}
		});

		// Called last, so the poster views are already found before the callback uses them.
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData(){

		// resultType is ignored and the result is cast to TopicPojo; a null result reaches
		// initTitle's null check.
		GubaUtil.getRecommendTopic(1,new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				initTitle((TopicPojo)object);
			}
		});

	}

	protected void initTitle(TopicPojo topic) {
		// For a null topic the poster keeps its layout visibility and gets no click listener.
		if(topic != null){
			layoutPoster.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengUtil.clickEvent(getActivity(), "click_recommend_in_winner");
					JumpActivityUtil.showTopicDetailActivity(getActivity(), topic.topicId);
				}
			});
			layoutPoster.setVisibility(View.VISIBLE);
			// Adding the empty string shows "null" for a null title instead of throwing.
			txtTitle.setText(""+topic.title);
			/**
			 * 采用框架加载图片
			 */
			ImageLoader.getInstance().displayImage("http://www.appsite.example/include/image/"+topic.contentImgUrl, imgTitle);
		}
	}

}
