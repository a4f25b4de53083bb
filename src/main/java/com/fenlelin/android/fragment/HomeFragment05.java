/*
 * Shows a pull-to-refresh list of stock discussion boards, with a recommended-topic poster header
 * above it. A background task looks up the views. When it finishes, init wires up the list, shows
 * the loading dialog and calls refreshData, which requests the board list and one recommended
 * topic at the same time. The isRequesting flag is shared between startup and refreshData, so only
 * one board request runs at a time. The board callback clears the flag, closes the dialog and the
 * pull-down spinner, and copies the results into listGuba, the list the adapter was built on.
 */
package com.fenlelin.android.fragment;

import android.graphics.Color;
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
import com.fenlelin.android.adapter.AdapterGuba;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.BarViewUtil;
import com.fenlelin.android.model.GubaUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.pojo2.GubaPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownListView;
import com.fenlelin.android.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

import libs.umeng.UmengUtil;

public class HomeFragment05 extends BaseFragment implements View.OnClickListener {

	private View mRootView = null;
	private ImageView imgMore, imgSearch;
	private RoundImageView imgAvatar;
	private PullDownListView listview;
	private LoadingDialog loadingDialog;
	/**
	 * True while the startup task or a board request is in flight; refreshData does nothing while
	 * it is set.
	 */
	private boolean isRequesting = false;
	private AdapterGuba adapter;
	private ArrayList<GubaPojo> listGuba;

	private View viewHeader;
	private RelativeLayout layoutHeader;
	private TextView txtHeaderTitle;
	private ImageView imgHeaderPoster;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_home05, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// Set around the view lookup; init and its first refreshData run only once the
				// task has finished, in over.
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
		imgSearch = (ImageView) mRootView.findViewById(R.id.img_search);
		imgMore = (ImageView) mRootView.findViewById(R.id.img_more);
		imgAvatar = (RoundImageView) mRootView.findViewById(R.id.img_avatar);
		listview = (PullDownListView) mRootView.findViewById(R.id.list_view);
		// listGuba is created empty here and never replaced; later loads clear and refill it so
		// the adapter keeps the same list object.
		listGuba = new ArrayList<GubaPojo>();
		adapter = new AdapterGuba(getActivity(), listGuba);

	}

	private void init() {
		BarViewUtil.initActionBarViews(getActivity(), imgSearch, imgAvatar,
				imgMore);

		loadingDialog = LoadingDialog.getInstance();
		listview.setAdapter(adapter);
		listview.setHeaderBackground(Color.parseColor("#22222222"));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is skipped and every other position is shifted down by one to index
				// listGuba, so position 3 opens listGuba.get(2).
				if (arg2 >= 1) {
					GubaPojo guba = listGuba.get(arg2 - 1);

					String category = Configuration.getInstance(
							getActivity()).getUserCatetory();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", guba.stockName);
					UmengUtil.countEvent(getActivity(), "guba_name", map);
					// The order of checks matters: the first named board always opens the third
					// topic screen, MASTER and CSR users open the second screen for every other
					// board, and the second named board opens the third screen only for users in
					// other categories.
					if ("热门股吧".equals(guba.stockName)) {
						JumpActivityUtil.showStockTopicActivity3(getActivity(),
								guba.symbol, guba.stockName);
					} else if ("MASTER".equals(category)
							|| "CSR".equals(category)) {
						JumpActivityUtil.showStockTopicActivity2(getActivity(),
								guba.symbol, guba.stockName);
					} else if ("操盘手吧".equals(guba.stockName)) {
						JumpActivityUtil.showStockTopicActivity3(getActivity(),
								guba.symbol, guba.stockName);
					} else {
						JumpActivityUtil.showStockTopicActivity2(getActivity(),
								guba.symbol, guba.stockName);
					}
				}
			}
		});
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		// The dialog is shown before the first load and hidden again in the board-list callback.
		loadingDialog.showDialogLoading(true, getActivity(), null);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	private void refreshData() {
		if (!isRequesting) {
			isRequesting = true;
			// Only this callback clears isRequesting, so a pull-to-refresh made before it runs is
			// ignored.
			GubaUtil.getGuba(new ICallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void result(Object object, int resultType) {
					listview.setOnRefreshComplete();
					isRequesting = false;

					loadingDialog.showDialogLoading(false, getActivity(), null);
					// A null result leaves the shown boards unchanged; the dialog and spinner have
					// already been closed above.
					ArrayList<GubaPojo> temp = (ArrayList<GubaPojo>) object;
					if (temp != null) {
						listGuba.clear();
						listGuba.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				}
			});
			// The topic request goes out alongside the board request and is not guarded
			// separately; it is sent only when a board request starts here.
			GubaUtil.getRecommendTopic(2, new ICallBack() {
				@Override
				public void result(Object object, int resultType) {
					initListViewHeader((TopicPojo) object);
				}
			});
		}
	}

	protected void initListViewHeader(final TopicPojo topic) {
		// A null topic leaves any existing header as it was.
		if (topic != null) {
			// The header is inflated and added once; each refresh sets its click listener again,
			// so it opens the topic whose title and image it shows.
			if (viewHeader == null) {
				viewHeader = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_poster_header, null);
				listview.addHeaderViewInHeaderView(viewHeader);

				layoutHeader = (RelativeLayout) viewHeader
						.findViewById(R.id.layout_title);
				txtHeaderTitle = (TextView) viewHeader
						.findViewById(R.id.txt_title);
				imgHeaderPoster = (ImageView) viewHeader
						.findViewById(R.id.img_title);

				layoutHeader.setVisibility(View.VISIBLE);
			}
			layoutHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengUtil.clickEvent(getActivity(),
							"click_recommend_in_guba");
					JumpActivityUtil.showTopicDetailActivity(
							getActivity(), topic.topicId);
				}
			});

			// Appending an empty string makes a null title show as the text null instead of
			// passing null.
			txtHeaderTitle.setText(topic.title + "");
			// The image address is the fixed prefix joined with contentImgUrl exactly as given.
			ImageLoader.getInstance().displayImage(
					"http://www.images.example/include/image/" + topic.contentImgUrl, imgHeaderPoster);
		}
	}
}
