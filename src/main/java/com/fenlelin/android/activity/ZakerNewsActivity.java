/*
 * Loads news categories and turns each one into a tab. onCreate wires the back button and calls
 * init, which logs an analytics event and starts refreshData. refreshData shows a loading dialog
 * and fetches the categories through ZakerNewsUtil. A non-empty result goes to initLayoutNews,
 * which builds one ZakerNewsFragment per category and hands titles and fragments to NewsLayout in
 * matching order.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.fragment.ZakerNewsFragment;
import com.fenlelin.android.model.ZakerNewsUtil;
import com.fenlelin.android.pojo2.ZakerCategoryPojo;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.NewsLayout;

import java.util.ArrayList;

public class ZakerNewsActivity extends BaseActivity {

	private NewsLayout layoutNews;
	private ArrayList<String> listTitle;
	private ArrayList<Fragment> listFg;
	/**
	 * Blocks overlapping requests: it is set before the fetch starts and cleared in the callback
	 * whatever the result.
	 */
	private boolean isRequesting = false;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaker_news);
		layoutNews = (NewsLayout) findViewById(R.id.layout_news);

		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		init();
	}

	private void init() {

		loadingDialog = LoadingDialog.getInstance();
		refreshData();

		MobclickAgent.onEvent(mContext, "to_zaker_news");
	}

	private void refreshData() {
		if (!isRequesting) {
			isRequesting = true;
			loadingDialog.showDialogLoading(true, mContext, null);
			ZakerNewsUtil.getZakerNewsCategory(new ICallBack() {

				@Override
				public void result(Object object, int resultType) {
					@SuppressWarnings("unchecked")
					ArrayList<ZakerCategoryPojo> temp = (ArrayList<ZakerCategoryPojo>) object;
					if (temp != null && temp.size() != 0) {
						initLayoutNews(temp);
					}
					// The dialog is hidden and the flag cleared on null or empty results too, so a
					// later refreshData call can fetch again.
					loadingDialog.showDialogLoading(false, mContext, null);
					isRequesting = false;
				}
			});
		}
	}

	protected void initLayoutNews(ArrayList<ZakerCategoryPojo> list) {
		int size = list.size();
		listTitle = new ArrayList<String>();
		listFg = new ArrayList<Fragment>();

		// Position i in listTitle matches position i in listFg. For example, three categories give
		// three titles and three fragments, each fragment holding its own category's apiUrl.
		for (int i = 0; i < size; i++) {
			listTitle.add(list.get(i).title);
			ZakerNewsFragment fg = new ZakerNewsFragment();
			fg.setCategoryUrl(list.get(i).apiUrl);
			listFg.add(fg);
		}
		layoutNews.setTitleAndFragment(listFg, listTitle, getSupportFragmentManager());
	}

}
